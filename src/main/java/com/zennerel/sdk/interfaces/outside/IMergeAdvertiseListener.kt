/*
 * An ad ends closed, failed with a code, or rewarded with requestId and extension.
 */
package com.zennerel.sdk.interfaces.outside

/**
 * 广告回调
 */
interface IMergeAdvertiseListener {
    fun onClose()
    fun onError(code: Int, msg: String?)
    fun onRewarded(requestId: String, extension: String)
}
