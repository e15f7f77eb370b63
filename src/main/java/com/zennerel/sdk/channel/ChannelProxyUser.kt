package com.zennerel.sdk.channel

import android.app.Activity
import com.zennerel.sdk.interfaces.channel.IChannelLoginCallback
import com.zennerel.sdk.models.param.UserParams
import org.json.JSONObject

/**
 * Base of the channel's user plug-in: the channel signs in, and this turns its answer into
 * UserParams for the login callback SdkController handed over.
 */
abstract class ChannelProxyUser : ChannelProxyBase() {

    private var mLoginCallback: IChannelLoginCallback? = null

    override fun init(initData: String) {
        super.init(initData)
        initChannelSdk(JSONObject(initData))
    }

    abstract fun initChannelSdk(initParamsJson: JSONObject)

    fun showLogin(callback: IChannelLoginCallback) {
        mLoginCallback = callback
        login()
    }

    abstract fun login()

    open fun logout() {
        mMergeCallback.onLogoutCallback()
    }

    open fun supportExitGame(): Boolean = false

    open fun exitGame(activity: Activity) {
        onChannelExitGame()
    }

    fun onChannelInit() {
        mMergeCallback.onInitCallback()
    }

    /**
     * A login without a uid is a failure.
     */
    fun onChannelLogin(userData: JSONObject) {
        val callback = mLoginCallback ?: return
        val uid = userData.optString("uid")
        if (uid.isEmpty()) {
            callback.onFailed("登录数据缺少 uid")
            return
        }
        callback.onSuccess(UserParams(uid, userData.optString("nickname"), userData.optString("session"), userData.toString()))
    }

    fun onChannelExitGame() {
        mMergeCallback.onExitGameCallback()
    }
}
