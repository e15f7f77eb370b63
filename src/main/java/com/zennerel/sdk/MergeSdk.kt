/*
 * Serves as the public entry point the game calls. Most public members log the call through
 * MergeLogger and then forward it to SdkController, ChannelIdController or
 * PluginActivityLifeCycle. The object has no fields of its own, so all state lives behind those
 * controllers. Calls that show UI (init, login, logout, pay, exit, upgrade) are first moved to the
 * UI thread, by Activity.runOnUiThread or ThreadCoroutineScopeUtils, and reach SdkController
 * through small private helpers. Deprecated overloads either only log, or convert the older models
 * and listener types into the current ones and pass them to the current methods.
 */
package com.zennerel.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

import com.zennerel.sdk.controllers.ChannelIdController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.ISubmitCustomEventListener
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.interfaces.share.IShareCallback
import com.zennerel.sdk.models.MergeExtraDataType
import com.zennerel.sdk.models.MergeUserResult
import com.zennerel.sdk.models.config.MergeShareConfig
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.type.MergeProductType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import com.zennerel.sdk.plugins.PluginActivityLifeCycle
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.ThreadCoroutineScopeUtils

import kotlin.jvm.JvmStatic

/**
 * A Kotlin object, so there is one shared instance and every call reaches the same controllers.
 */
object MergeSdk {
    @JvmStatic
    fun getInstance() = this

    /**
     * Only writes a log line and returns.
     */
    @Deprecated("已废弃")
    fun checkReInit() {
        MergeLogger.info("MergeSdk 调用 checkReInit(Deprecated)")
    }

    /**
     * A getter with no backing field, so each read asks ChannelIdController again and nothing is
     * cached here.
     */
    val channelId: Int
        get() {
            MergeLogger.info("MergeSdk 调用 getChannelId")
            return ChannelIdController.localChannelId
        }

    /**
     * Also read fresh from SdkController on every access.
     */
    val gameUrl: String
        get() {
            MergeLogger.info("MergeSdk 调用 getGameUrl")
            return SdkController.gameUrl
        }

    /**
     * Unlike getOaId, no init-success check is made here; the call goes straight to SdkController.
     */
    fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback) {
        MergeLogger.info("MergeSdk 调用 getInitExtensionInfo")
        SdkController.getInitExtensionInfo(activity, callback)
    }

    fun getOaId(context: Context): String {
        MergeLogger.info("MergeSdk 调用 getOaId")
        // Before init has succeeded this returns the literal "unKnown" and logs an error, without
        // asking SdkController. Callers must treat that value as "not available yet" rather than
        // as a real id.
        if (!SdkController.isInitSuccess()) {
            MergeLogger.error("MergeSdk 调用 getOaId , 初始化成功之后才会有值")
            return "unKnown"
        }
        return SdkController.getOaId(context)
    }

    val subChannelId: String
        get() {
            MergeLogger.info("MergeSdk 调用 getSubChannelId")
            return ChannelIdController.localSubChannelId
        }

    fun initSdk(activity: Activity, appId: String, appKey: String) {
        // The app key is written to the log only as ***. Only the app id appears in clear.
        MergeLogger.info("MergeSdk  调用 initSdk , AppId : $appId , AppKey : ***")
        // Activity.runOnUiThread runs the block at once when already on the UI thread, and
        // otherwise posts it to the UI thread.
        activity.runOnUiThread { initSdkNow(activity, appId, appKey) }
    }

    fun onMergeActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        MergeLogger.info("MergeSdk 调用 onMergeActivityResult")
        // Activity result, configuration change, permission result and save-state go to
        // SdkController. New intent, restart, restore-state and focus change go to
        // PluginActivityLifeCycle instead.
        SdkController.onMergeActivityResult(activity, requestCode, resultCode, data)
    }

    fun onMergeConfigurationChanged(activity: Activity, config: Configuration) {
        MergeLogger.info("MergeSdk 调用 onMergeConfigurationChanged")
        SdkController.onMergeConfigurationChanged(activity, config)
    }

    /**
     * This and the other deprecated lifecycle hooks (pause, resume, start, stop, destroy) only log
     * and do nothing else.
     */
    @Deprecated("已废弃")
    fun onMergeCreate(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergeCreate(Deprecated)")
    }

    @Deprecated("已废弃")
    fun onMergeDestroy(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergeDestroy(Deprecated)")
    }

    fun onMergeNewIntent(activity: Activity, intent: Intent?) {
        MergeLogger.info("MergeSdk 调用 onMergeNewIntent")
        // The intent may be null and is passed on unchanged.
        PluginActivityLifeCycle.onProxyNewIntent(activity, intent)
    }

    @Deprecated("已废弃")
    fun onMergePause(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergePause(Deprecated)")
    }

    fun onMergeRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        MergeLogger.info("MergeSdk 调用 onMergeRequestPermissionsResult")
        SdkController.onMergeRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    fun onMergeRestart(activity: Activity) {
        MergeLogger.info("MergeSdk 调用 onMergeRestart")
        PluginActivityLifeCycle.onProxyRestart(activity)
    }

    fun onMergeRestoreInstanceState(
        activity: Activity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        MergeLogger.info("MergeSdk 调用 onMergeRestoreInstanceState")
        // Both bundles may be null and are passed through as given.
        PluginActivityLifeCycle.onProxyRestoreInstanceState(activity, savedInstanceState, persistentState)
    }

    @Deprecated("已废弃")
    fun onMergeResume(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergeResume(Deprecated)")
    }

    fun onMergeSaveInstanceState(activity: Activity, bundle: Bundle) {
        MergeLogger.info("MergeSdk 调用 onMergeSaveInstanceState")
        SdkController.onMergeSaveInstanceState(activity, bundle)
    }

    @Deprecated("已废弃")
    fun onMergeStart(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergeStart(Deprecated)")
    }

    @Deprecated("已废弃")
    fun onMergeStop(activity: Activity?) {
        MergeLogger.info("MergeSdk 调用 onMergeStop(Deprecated)")
    }

    fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        MergeLogger.info("MergeSdk 调用 onMergeWindowFocusChanged , 窗口是否有焦点 : $hasFocus")
        PluginActivityLifeCycle.onProxyWindowFocusChanged(activity, hasFocus)
    }

    fun setSdkListener(listener: IMergeListener) {
        // Any UI-thread switch is left to SdkController, since this call is not posted.
        MergeLogger.info("MergeSdk 调用 setSdkListener")
        SdkController.setSdkListener(listener)
    }

    fun showAdvertiseVideo(
        activity: Activity,
        model: MergeAdvertise,
        listener: IMergeAdvertiseListener
    ) {
        MergeLogger.info("MergeSdk 调用 showAdvertiseVideo , $model")
        // The caller's listener is not handed to SdkController. This wrapper receives the
        // callbacks, re-posts each one through ThreadCoroutineScopeUtils.runOnUIThread, and then
        // logs the current thread name before calling the caller's listener.
        SdkController.showAdvertiseVideo(activity, model, object : IMergeAdvertiseListener {

            override fun onClose() {
                ThreadCoroutineScopeUtils.runOnUIThread {
                    notifyClose(listener)
                }
            }

            override fun onError(code: Int, msg: String?) {
                ThreadCoroutineScopeUtils.runOnUIThread {
                    notifyError(code, msg, listener)
                }
            }

            override fun onRewarded(requestId: String, extension: String) {
                ThreadCoroutineScopeUtils.runOnUIThread {
                    notifyRewarded(requestId, extension, listener)
                }
            }

            // The helper's parameter shadows the outer listener, but it is always given that same
            // outer listener.
            private fun notifyClose(listener: IMergeAdvertiseListener) {
                MergeLogger.debug("onClose --> 线程: ${Thread.currentThread().name}")
                listener.onClose()
            }

            private fun notifyError(code: Int, msg: String?, listener: IMergeAdvertiseListener) {
                MergeLogger.debug("onError --> code : $code , msg : $msg , 线程: ${Thread.currentThread().name}")
                listener.onError(code, msg)
            }

            private fun notifyRewarded(requestId: String, extension: String, listener: IMergeAdvertiseListener) {
                MergeLogger.debug("onRewarded --> requestId : $requestId , extension : $extension , 线程: ${Thread.currentThread().name}")
                listener.onRewarded(requestId, extension)
            }
        })
    }

    fun showExitGame(activity: Activity) {
        MergeLogger.info("MergeSdk 调用 showExitGame")
        // Uses the passed activity to reach the UI thread. showLogin and showLogout take no
        // activity, so they use ThreadCoroutineScopeUtils instead.
        activity.runOnUiThread { exitGameOnUiThread(activity) }
    }

    fun showLogin() {
        MergeLogger.info("MergeSdk 调用 showLogin")
        ThreadCoroutineScopeUtils.runOnUIThread(MergeSdk::loginOnUiThread)
    }

    fun showLogout() {
        MergeLogger.info("MergeSdk 调用 showLogout")
        ThreadCoroutineScopeUtils.runOnUIThread(MergeSdk::logoutOnUiThread)
    }

    fun showPay(params: MergePayParams) {
        // Client-side ordering: sends isOrderClient = true. Server-side ordering is
        // showPay(String), which sends false.
        MergeLogger.info("MergeSdk 调用 showPay(客户端下单) , $params")
        showPay(params, true)
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showAdvertiseVideo(Activity , MergeAdvertise , IMergeAdvertiseListener)]方法")
    fun showRewardVideo(
        activity: Activity,
        advertiseId: String,
        extension: String,
        listener: ICpConcernedADListener
    ) {
        MergeLogger.info("MergeSdk 调用 showRewardVideo(Deprecated) , AdvertiseId : $advertiseId , Extension : $extension")
        // Builds a reward-type MergeAdvertise and goes through showAdvertiseVideo. Each callback
        // therefore passes two UI-thread posts before reaching the old listener: one in
        // showAdvertiseVideo's wrapper and one in this object.
        showAdvertiseVideo(
            activity,
            MergeAdvertise(MergeAdvertiseType.ADVERTISE_TYPE_REWARD, advertiseId, extension),
            object : IMergeAdvertiseListener {
                override fun onClose() {
                    ThreadCoroutineScopeUtils.runOnUIThread {
                        notifyClose(listener)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    ThreadCoroutineScopeUtils.runOnUIThread {
                        notifyError(code, msg, listener)
                    }
                }

                override fun onRewarded(requestId: String, extension: String) {
                    ThreadCoroutineScopeUtils.runOnUIThread {
                        notifyRewarded(requestId, extension, listener)
                    }
                }

                // The old listener receives the same arguments as the new one.
                private fun notifyClose(listener: ICpConcernedADListener) {
                    MergeLogger.debug("showRewardVideo(Deprecated) , onClose --> 线程: ${Thread.currentThread().name}")
                    listener.onClose()
                }

                private fun notifyError(code: Int, msg: String?, listener: ICpConcernedADListener) {
                    MergeLogger.debug("showRewardVideo(Deprecated) , onError --> code : $code , msg : $msg , 线程: ${Thread.currentThread().name}")
                    listener.onError(code, msg)
                }

                private fun notifyRewarded(
                    requestId: String,
                    extension: String,
                    listener: ICpConcernedADListener
                ) {
                    MergeLogger.debug("showRewardVideo(Deprecated) , onRewarded --> requestId : $requestId , extension : $extension , 线程: ${Thread.currentThread().name}")
                    listener.onRewarded(requestId, extension)
                }
            }
        )
    }

    @Deprecated("已废弃")
    fun showShare(activity: Activity, config: MergeShareConfig, listener: IShareCallback) {
        // Only logs the config and returns.
        MergeLogger.info("MergeSdk 调用 showShare(Deprecated) , $config")
    }

    fun showUpGrade() {
        MergeLogger.info("MergeSdk 调用 showUpdate")
        ThreadCoroutineScopeUtils.runOnUIThread(MergeSdk::showUpdateNow)
    }

    /**
     * Not moved to the UI thread. The listener and data go to SdkController on the caller's
     * thread.
     */
    fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener) {
        MergeLogger.info("MergeSdk 调用 submitCustomEvent , $data")
        SdkController.submitCustomEvent(data, listener)
    }

    /**
     * Like submitCustomEvent, this runs on the caller's thread.
     */
    fun submitExtraData(extraData: MergeUserExtraData) {
        MergeLogger.info("MergeSdk 调用 submitExtraData , $extraData")
        SdkController.submitExtraData(extraData)
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showUpGrade()]方法")
    fun update(activity: Activity) {
        MergeLogger.info("MergeSdk 调用 update(Deprecated)")
        // The activity argument is not forwarded, because showUpGrade takes none.
        showUpGrade()
    }

    /**
     * These private helpers are the final step of each UI-thread post; each makes exactly one
     * SdkController call.
     */
    private fun loginOnUiThread() {
        SdkController.showLogin()
    }

    private fun exitGameOnUiThread(activity: Activity) {
        SdkController.showExitGame(activity)
    }

    private fun initSdkNow(activity: Activity, appId: String, appKey: String) {
        SdkController.initSdk(activity, appId, appKey)
    }

    /**
     * Goes back through the public initSdk without a listener. The init is logged a second time
     * and re-posted with activity.runOnUiThread before initSdkNow runs.
     */
    private fun initSdkQuietly(activity: Activity, appId: String, appKey: String) {
        initSdk(activity, appId, appKey)
    }

    private fun initSdkWithListener(
        listener: IMergeListener,
        activity: Activity,
        appId: String,
        appKey: String
    ) {
        // The listener is registered synchronously, before the delayed init is scheduled. It is
        // therefore in place when SdkController.initSdk starts.
        setSdkListener(listener)
        // Full path: initSdk(activity, id, key, listener), then runOnUiThread, then this method,
        // then setSdkListener. After 500 ms comes initSdkQuietly, then initSdk(activity, id, key),
        // then runOnUiThread, then initSdkNow, then SdkController.initSdk.
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed({ initSdkQuietly(activity, appId, appKey) }, 500L)
    }

    private fun showUpdateNow() {
        SdkController.showUpGrade()
    }

    private fun logoutOnUiThread() {
        SdkController.showLogout()
    }

    private fun payOnUiThread(params: MergePayParams, isOrderClient: Boolean) {
        SdkController.showPay(params, isOrderClient)
    }

    fun initSdk(activity: Activity, appId: String, appKey: String, listener: IMergeListener) {
        // Same masking as the other initSdk: the app key is logged only as ***.
        MergeLogger.info("MergeSdk  调用 initSdk , AppId : $appId , AppKey : *** , listener : $listener")
        activity.runOnUiThread {
            initSdkWithListener(listener, activity, appId, appKey)
        }
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.setSdkListener(IMergeListener)]方法")
    fun setSdkListener(listener: com.zennerel.sdk.interfaces.IMergeListener) {
        MergeLogger.info("MergeSdk 调用 setSdkListener(Deprecated)")
        // This adapter lets an old-style listener receive new-style callbacks. All seven callbacks
        // pass through under the same name.
        val adapter = object : IMergeListener {

            override fun onInit() = listener.onInit()

            override fun onResult(code: Int, message: String) = listener.onResult(code, message)

            override fun onLoginResult(data: MergeUserResult) = listener.onLoginResult(data)

            override fun onSubmitRoleInfoResult(message: String) = listener.onSubmitRoleInfoResult(message)

            // Differs from the other adapter callbacks only by logging the thread name before
            // passing on.
            override fun onLogout() {
                MergeLogger.debug("onLogout --> 线程: ${Thread.currentThread().name}")
                listener.onLogout()
            }

            override fun onPayResult(orderId: String) = listener.onPayResult(orderId)

            override fun onExitResult() = listener.onExitResult()
        }
        setSdkListener(adapter)
    }

    /**
     * Server-side ordering: only orderId carries data. The product fields and role fields are
     * empty strings and the type is CONSUMABLE. Price and ratio are not passed, so they take
     * MergePayParams' defaults. isOrderClient is false.
     */
    fun showPay(orderId: String) {
        MergeLogger.info("MergeSdk 调用 showPay(服务端下单) , $orderId")
        showPay(
            MergePayParams(
                "",
                "",
                "",
                MergeProductType.CONSUMABLE,
                serverId = "",
                serverName = "",
                roleId = "",
                roleName = "",
                roleLevel = "",
                payNotifyUrl = "",
                orderId = orderId,
                extension = ""
            ),
            false
        )
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.submitCustomEvent(MergeCustomData , IMergeSubmitEventListener)]方法")
    fun submitCustomEvent(
        data: com.zennerel.sdk.models.MergeCustomData,
        listener: ISubmitCustomEventListener
    ) {
        // The field order must match the constructor exactly. The arguments are positional, so two
        // swapped fields of the same type would still compile.
        MergeLogger.info("MergeSdk 调用 submitCustomEvent(Deprecated) , $data")
        // The old event model is copied field by field into the new one, in constructor order,
        // roleVipLevel included. A field added to either model has to be added here too.
        submitCustomEvent(
            MergeCustomData(
                data.eventId,
                data.eventName,
                data.eventContent,
                data.eventSource,
                data.eventPurpose,
                data.serverId,
                data.serverName,
                data.roleId,
                data.roleName,
                data.roleLevel,
                data.roleCreateTime,
                data.roleBatterPower,
                data.roleLegion,
                data.roleVipLevel
            ),
            object : IMergeSubmitEventListener {
                // Any onSubmit, including one with a null eventId, is reported to the old listener
                // as onSuccess. The eventId is only logged.
                override fun onSubmit(eventId: String?) {
                    MergeLogger.debug("onSubmit --> eventId : $eventId , 线程: ${Thread.currentThread().name}")
                    listener.onSuccess()
                }
            }
        )
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.submitExtraData(MergeUserExtraData)]方法")
    fun submitExtraData(extraData: com.zennerel.sdk.models.MergeUserExtraData) {
        MergeLogger.info("MergeSdk 调用 submitExtraData(Deprecated) , $extraData")
        // Fields are positional. Note that roleVipLevel comes before roleLegion here, then
        // extension.
        submitExtraData(
            MergeUserExtraData(
                when (extraData.dataType) {
                    MergeExtraDataType.SelectServer -> com.zennerel.sdk.models.type.MergeExtraDataType.SelectServer
                    MergeExtraDataType.CreateRole -> com.zennerel.sdk.models.type.MergeExtraDataType.CreateRole
                    MergeExtraDataType.EnterGame -> com.zennerel.sdk.models.type.MergeExtraDataType.EnterGame
                    MergeExtraDataType.LevelUp -> com.zennerel.sdk.models.type.MergeExtraDataType.LevelUp
                    MergeExtraDataType.ExitGame -> com.zennerel.sdk.models.type.MergeExtraDataType.ExitGame
                    MergeExtraDataType.None -> com.zennerel.sdk.models.type.MergeExtraDataType.CreateRole
                },
                extraData.serverId,
                extraData.serverName,
                extraData.roleId,
                extraData.roleName,
                extraData.roleLevel,
                extraData.roleCreateTime,
                extraData.roleBatterPower,
                extraData.roleVipLevel,
                extraData.roleLegion,
                extraData.extension
            )
        )
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.getOaId(Context)]方法")
    fun getOaId(activity: Activity): String {
        // The cast to Context is needed. Without it, overload resolution would pick this Activity
        // overload again and the method would call itself forever.
        return getOaId(activity as Context)
    }

    /**
     * Every pay path ends here: client-side, server-side and both deprecated overloads. This
     * overload does not log, and it posts the order to the UI thread before SdkController.showPay.
     */
    fun showPay(params: MergePayParams, isOrderClient: Boolean) {
        ThreadCoroutineScopeUtils.runOnUIThread { payOnUiThread(params, isOrderClient) }
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showPay(MergePayParams)]方法")
    fun showPay(params: com.zennerel.sdk.models.MergePayParams) {
        MergeLogger.info("MergeSdk 调用 showPay(Deprecated) , $params")
        showPay(params, true)
    }

    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showPay(MergePayParams ,Boolean)]方法")
    fun showPay(params: com.zennerel.sdk.models.MergePayParams, isOrderClient: Boolean) {
        MergeLogger.info("MergeSdk 调用 showPay(Deprecated) , $params , $isOrderClient")
        showPay(
            MergePayParams(
                params.productId,
                params.productName,
                params.productDesc,
                when (params.productType) {
                    1 -> MergeProductType.NON_CONSUMABLE
                    2 -> MergeProductType.SUBSCRIPTION
                    else -> MergeProductType.CONSUMABLE
                },
                params.price,
                params.ratio,
                serverId = params.serverId,
                serverName = params.serverName,
                roleId = params.roleId,
                roleName = params.roleName,
                roleLevel = params.roleLevel,
                payNotifyUrl = params.payNotifyUrl,
                orderId = params.orderId,
                extension = params.extension
            ),
            isOrderClient
        )
    }
}
