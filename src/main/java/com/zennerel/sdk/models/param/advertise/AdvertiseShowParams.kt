package com.zennerel.sdk.models.param.advertise

/**
 * @property configList 要展示的广告请求
 */
data class AdvertiseShowParams(val configList: List<AdvertiseParams>)
