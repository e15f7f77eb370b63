package com.zennerel.sdk

import android.app.Activity
import android.os.Looper
import com.zennerel.sdk.interfaces.IMergeListener
import com.zennerel.sdk.models.MergeUserResult
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** Starts an activity and inits the SDK on it with the listener, as the game does. */
fun startSdk(listener: RecordingListener): Activity {
    val activity = Robolectric.setupActivity(Activity::class.java)
    MergeSdk.setSdkListener(listener)
    MergeSdk.initSdk(activity, "10086", "key")
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
