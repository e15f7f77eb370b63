package com.zennerel.sdk.models.param

/**
 * 发给渠道的支付订单
 *
 * @property mergeOrderId 游戏订单号
 * @property usExtension 支付扩展参数
 */
data class PayOrderParams(
    val mergeOrderId: String,
    val price: Float,
    val usExtension: String
)
