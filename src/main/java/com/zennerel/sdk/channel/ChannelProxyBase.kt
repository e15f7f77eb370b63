package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.merge.IMergeCallback
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException

/**
 * Base of every channel plug-in: SdkController hands it the activity and itself as the callback,
 * then calls init with the plug-in's initParams text. The lifecycle hooks do nothing here.
 */
abstract class ChannelProxyBase {

    lateinit var mActivity: Activity

    lateinit var mMergeCallback: IMergeCallback

    /**
     * 初始化
     *
     * @param initData 初始化透传数据
     */
    @Throws(JSONException::class)
    open fun init(initData: String) {
        MergeLogger.debug("${javaClass.simpleName} --> init , $initData")
    }

    fun isInitSuccess(): Boolean = SdkController.isInitSuccess()

    fun onChannelError(code: Int, message: String) {
        mMergeCallback.onCallback(code, message)
    }

    /**
     * 更新结束（取消更新），继续上报初始化
     */
    fun onFinishUpGrade() {
        mMergeCallback.onInitCallback()
    }

    //region 生命周期系列

    open fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onProxyNewIntent(activity: Activity, intent: Intent?) {
    }

    open fun onProxyRestart(activity: Activity) {
    }

    open fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    }

    open fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
    }

    open fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {
    }

    open fun onProxyRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    open fun onProxySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    //endregion
}
