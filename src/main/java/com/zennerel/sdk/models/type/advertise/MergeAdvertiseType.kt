/*
 * Only rewarded ads exist, so every MergeAdvertise is a reward request.
 */
package com.zennerel.sdk.models.type.advertise

/**
 * 广告类型
 */
enum class MergeAdvertiseType {
    ADVERTISE_TYPE_REWARD
}
