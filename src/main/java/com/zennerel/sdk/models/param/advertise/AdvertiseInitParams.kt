package com.zennerel.sdk.models.param.advertise

/**
 * @property initParams 广告插件的初始化参数（JSON 文本）
 */
data class AdvertiseInitParams(val initParams: String)
