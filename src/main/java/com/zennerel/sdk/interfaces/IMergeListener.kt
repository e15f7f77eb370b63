/*
 * Declares the same seven callbacks, with identical signatures, as outside.IMergeListener, so one
 * implementation shape fits both.
 */
package com.zennerel.sdk.interfaces

import com.zennerel.sdk.models.MergeUserResult

/**
 * 旧版 SDK 回调，改为使用 [com.zennerel.sdk.interfaces.outside.IMergeListener]
 */
interface IMergeListener {
    fun onInit()
    fun onResult(code: Int, message: String)
    fun onLoginResult(data: MergeUserResult)
    fun onSubmitRoleInfoResult(message: String)
    fun onLogout()
    fun onPayResult(orderId: String)
    fun onExitResult()
}
