package com.zennerel.sdk.models.param.advertise

/**
 * 一次广告请求
 */
data class AdvertiseParams(
    val sourceId: String,
    val requestId: String,
    val extension: String
)
