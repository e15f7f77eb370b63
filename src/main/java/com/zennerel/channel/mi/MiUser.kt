/*
 * Handles the user flow. initChannelSdk records user agreement with MiCommplatform and reports
 * init right away. login turns the SDK's account info into a JSON object for onChannelLogin, and
 * exitGame calls the SDK's exit routine, reporting exit only for one result code.
 */
package com.zennerel.channel.mi

import android.app.Activity
import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.utils.MergeLogger
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.json.JSONObject

class MiUser() : ChannelProxyUser() {

    override fun initChannelSdk(initParamsJson: JSONObject) {
        MergeLogger.debug("小米 --> initChannelSdk , $initParamsJson")
        MiCommplatform.getInstance().onUserAgreed(mActivity)
        // onChannelInit fires synchronously after onUserAgreed without waiting for any SDK result;
        // initParamsJson is only logged.
        onChannelInit()
    }

    override fun login() {
        MergeLogger.debug("小米 --> login")
        MiCommplatform.getInstance().miLogin(mActivity) { code, miAccountInfo ->
            MergeLogger.debug("小米 --> finishLoginProcess , Code : $code , MiAccountInfo : $miAccountInfo")
            when (code) {
                0 -> {
                    // With null account info, org.json's put drops the key instead of failing. Any
                    // exception while building the data becomes a login error with code 404103.
                    try {
                        val userData = JSONObject()
                        userData.put("uid", miAccountInfo?.uid)
                        userData.put("nickname", miAccountInfo?.nikename)
                        userData.put("session", miAccountInfo?.sessionId)
                        onChannelLogin(userData)
                    } catch (e: Exception) {
                        onChannelError(404103, "登录成功，数据处理异常")
                    }
                }
                -12 -> onChannelError(404103, "取消登录")
                -102 -> onChannelError(404103, "登录失败 , $code")
                // This code is ignored
                -18006 -> { }
                else -> onChannelError(404103, "登录失败 , $code")
            }
        }
    }

    override fun supportExitGame(): Boolean {
        return true
    }

    override fun exitGame(activity: Activity) {
        MergeLogger.debug("小米 --> exitGame")
        MiCommplatform.getInstance().miAppExit(activity)
            { code -> MergeLogger.debug("小米 --> onExit , Code : $code")
            // Only code 10001 calls onChannelExitGame; any other code is just logged.
            if (code == 10001) { onChannelExitGame() } }
    }
}
