package com.zennerel.sdk.models.event

/**
 * 通过 EventFactory 发送的事件
 */
data class MergeEvent(val code: MergeEventCode)
