/*
 * Holds one purchase request as a mutable value: what is being bought and at what price, the
 * player's server and role, and the order and callback details.
 */
package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.MergeProductType

data class MergePayParams @JvmOverloads constructor(
    @JvmField var productId: String = "",
    @JvmField var productName: String = "商品",
    @JvmField var productDesc: String = "商品描述",
    @JvmField var productType: MergeProductType = MergeProductType.CONSUMABLE,
    @JvmField var price: Float = 1f,
    //比例
    @JvmField var ratio: Int = 1,
    //购买数量
    @JvmField var buyNum: Int = 1,
    //兑换虚拟币数量
    @JvmField var coinNum: Int = 1,
    //服务器id
    @JvmField var serverId: String = "",
    //服务器名称
    @JvmField var serverName: String = "",
    //角色id
    @JvmField var roleId: String = "",
    //角色名称
    @JvmField var roleName: String = "",
    // 角色等级
    @JvmField var roleLevel: String = "1",
    // 支付通知地址
    @JvmField var payNotifyUrl: String = "",
    // VIP等级
    @JvmField var vip: String = "0",
    // 支付等级
    @JvmField var payLevel: String = "0",
    // 订单号
    @JvmField var orderId: String = "",
    // 支付扩展参数
    @JvmField var extension: String = ""

)
