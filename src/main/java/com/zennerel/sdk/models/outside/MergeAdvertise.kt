package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType

/**
 * 游戏请求展示的广告
 *
 * @property sourceId 广告位 id
 * @property extension 透传参数，奖励时原样返回
 */
data class MergeAdvertise(
    val type: MergeAdvertiseType,
    val sourceId: String,
    val extension: String
)
