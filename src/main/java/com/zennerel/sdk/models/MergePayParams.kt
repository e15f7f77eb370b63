package com.zennerel.sdk.models

/**
 * 旧版支付参数，改为使用 [com.zennerel.sdk.models.outside.MergePayParams]
 *
 * @property productType 1 非消耗型，2 订阅，其他为消耗型
 */
data class MergePayParams(
    var productId: String = "",
    var productName: String = "商品",
    var productDesc: String = "商品描述",
    var productType: Int = 0,
    var price: Float = 1f,
    var ratio: Int = 1,
    var buyNum: Int = 1,
    var coinNum: Int = 1,
    var serverId: String = "",
    var serverName: String = "",
    var roleId: String = "",
    var roleName: String = "",
    var roleLevel: String = "1",
    var payNotifyUrl: String = "",
    var vip: String = "0",
    var orderId: String = "",
    var extension: String = ""
)
