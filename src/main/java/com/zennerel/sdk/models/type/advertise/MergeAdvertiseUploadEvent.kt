/*
 * Only two ad events can be reported: a show and a click.
 */
package com.zennerel.sdk.models.type.advertise

/**
 * 上报的广告事件
 */
enum class MergeAdvertiseUploadEvent {
    Show, Click
}
