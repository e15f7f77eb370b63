/*
 * Same three ad callbacks, with identical signatures, as outside.IMergeAdvertiseListener; only
 * onError's message may be null.
 */
package com.zennerel.sdk.interfaces.advertise

/**
 * 旧版激励视频回调，改为使用 [com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener]
 */
interface ICpConcernedADListener {
    fun onClose()
    fun onError(code: Int, msg: String?)
    fun onRewarded(requestId: String, extension: String)
}
