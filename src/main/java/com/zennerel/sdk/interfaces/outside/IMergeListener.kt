/*
 * Callbacks for the game: login hands over a MergeUserResult, payment only an order id, and
 * onResult any other result code with its message.
 */
package com.zennerel.sdk.interfaces.outside

import com.zennerel.sdk.models.MergeUserResult

/**
 * SDK 回调：初始化、其他结果码、登录、角色信息、登出、支付、退出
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
