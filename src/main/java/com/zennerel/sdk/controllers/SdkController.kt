/*
 * Holds the SDK's process-wide state: the context, the game activity, the outside listener, the
 * init and upgrade flags, and the channel plug-ins built from the plug-in config asset.
 * createPlugins loads the plug-in classes by reflection. initSdk then gives each plug-in the
 * activity and this object as its callback, and initialises them. The channel's reports come back
 * through the IMergeCallback methods and go on to the outside listener. Plug-in roles are found by
 * type in the list, and when a role is missing its call becomes an error code or does nothing.
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.cynera.base.MsaSdk
import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.GsonUtils
import com.zennerel.sdk.channel.ChannelProxyAdvertise
import com.zennerel.sdk.channel.ChannelProxyBase
import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.interfaces.channel.IChannelLoginCallback
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.merge.IMergeCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.interfaces.plugin.IAdvertise
import com.zennerel.sdk.interfaces.plugin.IUpGrade
import com.zennerel.sdk.models.MergeUserResult
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONArray
import java.util.UUID

/**
 * Does the work behind MergeSdk, locally: there is no merge server. It holds the outside listener,
 * the activity, the init state and the channel plug-ins of assets/merge_plugin_config.json, and
 * every plug-in reports to it.
 */
object SdkController : IMergeCallback {

    private const val PLUGIN_CONFIG = "merge_plugin_config.json"
    private const val DEVELOPER_CONFIG = "merge_developer_config.properties"

    /**
     * lateinit and set only by createPlugins; loadDeveloperConfig and the lazy config read it, so
     * both fail before createPlugins has run.
     */
    lateinit var mContext: Context
    var mActivity: Activity? = null
    private var mListener: IMergeListener? = null
    /**
     * Turns true only in onInitCallback, after any upgrade has been handled; createPlugins resets
     * it to false.
     */
    private var isInitSuccess = false
    /**
     * Lets the upgrade show at most once per createPlugins, so the init report that follows
     * onFinishUpGrade goes through.
     */
    private var isUpGradeShown = false

    // 插件及其 initParams 文本，null 表示尚未创建
    private var mPlugins: List<Pair<ChannelProxyBase, String>>? = null

    /**
     * Each role is the first plug-in of that type in config order, looked up again on every read;
     * before any plug-ins are created all four roles are null.
     */
    private val mUser get() = mPlugins?.firstNotNullOfOrNull { it.first as? ChannelProxyUser }
    private val mPay get() = mPlugins?.firstNotNullOfOrNull { it.first as? ChannelProxyPay }
    private val mAdvertise get() = mPlugins?.firstNotNullOfOrNull { it.first as? IAdvertise }
    private val mUpGrade get() = mPlugins?.firstNotNullOfOrNull { it.first as? IUpGrade }

    val gameUrl: String
        get() = loadDeveloperConfig("GAME_URL")

    // 开发者配置，assets 在进程内不变，只读一次
    private val mDeveloperConfig by lazy { AssetsUtils.loadAssetPropConfig(mContext, DEVELOPER_CONFIG).orEmpty() }

    /**
     * A missing key, or a properties file that cannot be read, gives an empty string.
     */
    fun loadDeveloperConfig(key: String): String = mDeveloperConfig[key] ?: ""

    fun isInitSuccess(): Boolean = isInitSuccess

    fun setSdkListener(listener: IMergeListener) {
        mListener = listener
    }

    /**
     * Creates the channel plug-ins named in the plug-in config; a new application starts with no
     * init done.
     */
    fun createPlugins(context: Context) {
        // The application context is kept when there is one, so this field does not hold an
        // activity.
        mContext = context.applicationContext ?: context
        isInitSuccess = false
        isUpGradeShown = false
        val plugins = mutableListOf<Pair<ChannelProxyBase, String>>()
        try {
            // A missing or unreadable config is read as an empty array, which gives no plug-ins
            // instead of a parse error.
            val config = JSONArray(AssetsUtils.loadJsonConfig(context, PLUGIN_CONFIG).ifEmpty { "[]" })
            for (i in 0 until config.length()) {
                val item = config.getJSONObject(i)
                val className = item.getString("className")
                // A class that cannot be loaded, or that is not a ChannelProxyBase, is logged and
                // skipped. A constructor lookup or call that throws ends the loop in the catch
                // below, and the plug-ins built so far are kept.
                val plugin = ClassUtils.loadClass(context, className)?.getDeclaredConstructor()?.newInstance() as? ChannelProxyBase
                if (plugin == null) {
                    MergeLogger.error("插件不可用 : $className")
                    continue
                }
                // A missing initParams key gives the optString default; this text is what the
                // plug-in's init receives.
                plugins += plugin to item.optString("initParams")
            }
        } catch (e: Exception) {
            MergeLogger.error("插件配置解析失败", e)
        }
        MergeLogger.debug("插件 : ${plugins.map { it.first.javaClass.simpleName }}")
        // The list is set even when parsing failed, so mPlugins is non-null from here on and
        // initSdk does not rebuild it.
        mPlugins = plugins
    }

    fun onApplicationCreate(application: Application, context: Context) {
        mAdvertise?.onApplicationCreate(application, context)
    }

    fun releaseAdvertise() {
        mAdvertise?.releaseAdvertise()
    }

    /**
     * The user plug-in is initialised last: its init report may show the upgrade first.
     */
    fun initSdk(activity: Activity, appId: String, appKey: String) {
        MergeLogger.debug("initSdk , AppId : $appId")
        mActivity = activity
        // Plug-ins are built here only when the application hooks did not build them; mContext
        // then comes from this activity's application context.
        if (mPlugins == null) createPlugins(activity)
        val plugins = mPlugins.orEmpty()
        // A user plug-in is required; without one, init fails with 404101 and no plug-in is
        // initialised.
        if (mUser == null) {
            onCallback(404101, "初始化失败 , 渠道插件配置不可用")
            return
        }
        // mActivity and mMergeCallback are lateinit in ChannelProxyBase, so every plug-in gets
        // both before any init runs.
        plugins.forEach { (plugin, _) ->
            plugin.mActivity = activity
            plugin.mMergeCallback = this
        }
        try {
            // sortedBy on a Boolean is stable and puts false first, so the other plug-ins keep
            // their config order and the user plug-in runs last. Example: config [User, Pay, Ad]
            // initialises Pay, then Ad, then User. An advertise plug-in gets initAdvertise instead
            // of init.
            plugins.sortedBy { it.first is ChannelProxyUser }.forEach { (plugin, initParams) ->
                if (plugin is IAdvertise) plugin.initAdvertise(AdvertiseInitParams(initParams)) else plugin.init(initParams)
            }
        } catch (e: Exception) {
            // A throw stops the inits still pending, and the error reaches the listener as 404101.
            MergeLogger.error("插件初始化失败", e)
            onCallback(404101, "初始化失败 , ${e.message}")
        }
    }

    fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback) {
        if (!isInitSuccess) {
            MergeLogger.error("getInitExtensionInfo , 初始化成功之后才会有值")
            // Until init succeeds, only an error is logged and the callback is not called.
            return
        }
        // The extension info is the user plug-in's initParams text from the plug-in config.
        callback.onExtensionInfo(mPlugins.orEmpty().first { it.first is ChannelProxyUser }.second)
    }

    fun getOaId(context: Context): String = MsaSdk.loadOaId()

    fun showLogin() {
        // The callback passes a successful UserParams on to onLoginResult and reports a failure as
        // 404103. showLogin returns Unit, so the elvis below runs only when there is no user
        // plug-in.
        mUser?.showLogin(object : IChannelLoginCallback {
            override fun onSuccess(params: UserParams) {
                onLoginCallback(params, params.loginData)
            }

            override fun onFailed(message: String) {
                onCallback(404103, message)
            }
        }) ?: onCallback(404103, "登录失败 , 渠道用户插件不可用")
    }

    fun showLogout() {
        // logout returns Unit, so the elvis runs only when there is no user plug-in.
        mUser?.logout() ?: onCallback(404106, "退出当前账号失败 , 渠道用户插件不可用")
    }

    fun showPay(params: MergePayParams, isOrderClient: Boolean) {
        MergeLogger.debug("showPay , isOrderClient : $isOrderClient , $params")
        // isOrderClient is only logged; the pay plug-in receives the order as its id, price and
        // extension.
        mPay?.showPay(PayOrderParams(params.orderId, params.price, params.extension))
            ?: onCallback(404104, "支付失败 , 渠道支付插件不可用")
    }

    fun showExitGame(activity: Activity) {
        val user = mUser
        // With no user plug-in, or one that does not support exit, the exit result goes straight
        // to the listener.
        if (user != null && user.supportExitGame()) user.exitGame(activity) else onExitGameCallback()
    }

    fun showUpGrade() {
        mUpGrade?.showUpGrade()
    }

    fun showAdvertiseVideo(activity: Activity, model: MergeAdvertise, listener: IMergeAdvertiseListener) {
        // Each call gets a fresh random requestId, the key under which the advertise plug-in later
        // routes its reports to this listener.
        val params = AdvertiseParams(model.sourceId, UUID.randomUUID().toString(), model.extension)
        mAdvertise?.showAdvertise(AdvertiseShowParams(listOf(params)), listener)
            ?: listener.onError(ChannelProxyAdvertise.CODE_ADVERTISE_ERROR, "广告插件不可用")
    }

    fun submitExtraData(extraData: MergeUserExtraData) {
        onSubmitRoleInfoCallback(RoleInfoParams(extraData))
    }

    fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener) {
        MergeLogger.info("submitCustomEvent , $data")
        // The event is only logged and acknowledged with its id; nothing else is done with it.
        listener.onSubmit(data.eventId)
    }

    //region 生命周期系列

    fun forEachPlugin(action: (ChannelProxyBase) -> Unit) {
        // Before createPlugins has run there are no plug-ins, so the action never runs.
        mPlugins.orEmpty().forEach { action(it.first) }
    }

    fun onMergeActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        forEachPlugin { it.onProxyActivityResult(activity, requestCode, resultCode, data) }
    }

    fun onMergeConfigurationChanged(activity: Activity, config: Configuration) {
        forEachPlugin { it.onProxyConfigurationChanged(activity, config) }
    }

    fun onMergeRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        forEachPlugin { it.onProxyRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
    }

    fun onMergeSaveInstanceState(activity: Activity, bundle: Bundle) {
        forEachPlugin { it.onProxySaveInstanceState(activity, bundle) }
    }

    //endregion

    //region IMergeCallback

    /**
     * With an upgrade due, it is shown first; init is reported after onFinishUpGrade.
     */
    override fun onInitCallback() {
        val upGrade = mUpGrade
        // Example: the first report with an upgrade due sets isUpGradeShown and shows the upgrade.
        // The next report, after onFinishUpGrade, skips this branch and marks init as done. Once
        // isInitSuccess is true, later reports only call onInit again.
        if (!isInitSuccess && !isUpGradeShown && upGrade != null && upGrade.checkGameUpGrade()) {
            isUpGradeShown = true
            upGrade.showUpGrade()
            return
        }
        isInitSuccess = true
        mListener?.onInit()
    }

    override fun onSubmitRoleInfoCallback(info: RoleInfoParams) {
        // The role data is serialised with Gson and reaches the listener as JSON text.
        mListener?.onSubmitRoleInfoResult(GsonUtils.createGson().toJson(info.extraData))
    }

    override fun onLoginCallback(params: UserParams, loginResultData: String) {
        // MergeUserResult takes its arguments in a different order from UserParams: uid, session,
        // nickname, then the raw login data.
        mListener?.onLoginResult(MergeUserResult(params.uid, params.session, params.nickname, loginResultData))
    }

    override fun onLogoutCallback() {
        mListener?.onLogout()
    }

    override fun onExitGameCallback() {
        mListener?.onExitResult()
    }

    override fun onPayCallback(orderId: String) {
        mListener?.onPayResult(orderId)
    }

    override fun onCallback(code: Int, message: String) {
        MergeLogger.debug("onCallback , Code : $code , Message : $message")
        // Every error and status code reaches the listener through here after a debug log; with no
        // listener set, only the log remains.
        mListener?.onResult(code, message)
    }

    //endregion
}
