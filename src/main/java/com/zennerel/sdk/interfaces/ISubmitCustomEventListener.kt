/*
 * A custom event submission ends in success or a failure reason.
 */
package com.zennerel.sdk.interfaces

/**
 * 旧版自定义事件上报回调
 */
interface ISubmitCustomEventListener {
    fun onSuccess()
    fun onFailed(reason: String)
}
