/*
 * Only the submitted event's id is reported, possibly null, with no success flag.
 */
package com.zennerel.sdk.interfaces.outside

/**
 * 自定义事件上报回调
 */
interface IMergeSubmitEventListener {
    fun onSubmit(eventId: String?)
}
