package com.zennerel.sdk

import com.zennerel.sdk.interfaces.IMergeListener
import com.zennerel.sdk.models.MergeUserResult

/** An old-style listener, as the game sets it, that writes down every callback. */
class RecordingListener : IMergeListener {
    val events = mutableListOf<String>()
    var login: MergeUserResult? = null

    override fun onInit() { events += "init" }
    override fun onResult(code: Int, message: String) { events += "result:$code" }
    override fun onLoginResult(data: MergeUserResult) { login = data; events += "login" }
    override fun onSubmitRoleInfoResult(message: String) { events += "role:$message" }
    override fun onLogout() { events += "logout" }
    override fun onPayResult(orderId: String) { events += "pay:$orderId" }
    override fun onExitResult() { events += "exit" }
}
