/*
 * Base of the channel's advertise plug-in. initAdvertise stores the init params and then hands
 * over to the channel. showAdvertise records each requested ad under its requestId, together with
 * the caller's listener, before asking the channel to show. The channel then reports by requestId.
 * Errors and rewards leave the record in place, while close and load failure remove it, so later
 * reports for that id reach no listener. Show and click are only logged, and releaseAdvertise
 * drops every record.
 */
package com.zennerel.sdk.channel

import android.app.Application
import android.content.Context
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.plugin.IAdvertise
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.utils.MergeLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Base of the channel's advertise plug-in. Each show's requests are kept with the listener of that
 * show until the ad is closed or fails to load; the channel's reports go to that listener.
 */
abstract class ChannelProxyAdvertise : ChannelProxyBase(), IAdvertise {

    companion object {
        // 广告展示异常
        const val CODE_ADVERTISE_ERROR = 404109

        // 广告加载失败
        const val CODE_ADVERTISE_LOAD_FAILED = 404110
    }

    /**
     * lateinit: reading it before initAdvertise throws UninitializedPropertyAccessException.
     */
    lateinit var mAdvertiseInitParams: AdvertiseInitParams

    /**
     * Keyed by requestId; each value holds the ad's params and the listener of the showAdvertise
     * call that asked for it.
     */
    private val mShowRequests = ConcurrentHashMap<String, Pair<AdvertiseParams, IMergeAdvertiseListener?>>()

    override fun initAdvertise(initParams: AdvertiseInitParams) {
        mAdvertiseInitParams = initParams
        onChannelInitAdvertise()
    }

    override fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener?) {
        // Every config in one show shares the same listener, and a repeated requestId replaces the
        // earlier record.
        showParams.configList.forEach { mShowRequests[it.requestId] = it to listener }
        onChannelShowAdvertise(showParams)
    }

    override fun onApplicationCreate(application: Application, context: Context) {
        MergeLogger.debug("Advertise --> onApplicationCreate , ${application.packageName}")
    }

    override fun releaseAdvertise() {
        MergeLogger.debug("Advertise --> releaseAdvertise")
        mShowRequests.clear()
    }

    abstract fun onChannelInitAdvertise()

    abstract fun onChannelShowAdvertise(showParams: AdvertiseShowParams)

    fun onAdvertiseInit() {
        MergeLogger.debug("Advertise --> 广告初始化成功")
    }

    fun onAdvertiseInitError(message: String) {
        MergeLogger.error("Advertise --> 广告初始化失败 , $message")
    }

    fun onAdvertiseShowSuccess(requestId: String, message: String) {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Show)
    }

    fun onAdvertiseClick(requestId: String, message: String) {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Click)
    }

    fun onAdvertiseError(requestId: String, message: String) {
        MergeLogger.error("Advertise --> onAdvertiseError , $requestId , $message")
        // With no record, or a null listener, nothing happens beyond the log.
        mShowRequests[requestId]?.second?.onError(CODE_ADVERTISE_ERROR, message)
    }

    fun onAdvertiseLoadFailed(requestId: String, message: String) {
        MergeLogger.error("Advertise --> onAdvertiseLoadFailed , $requestId , $message")
        mShowRequests.remove(requestId)?.second?.onError(CODE_ADVERTISE_LOAD_FAILED, message)
    }

    fun onAdvertiseClose(requestId: String) {
        mShowRequests.remove(requestId)?.second?.onClose()
    }

    fun onAdvertiseReward(requestId: String, message: String) {
        MergeLogger.debug("Advertise --> onAdvertiseReward , $requestId , $message")
        // The reward passes back to the listener the extension stored in the ad's own params.
        mShowRequests[requestId]?.let { (params, listener) -> listener?.onRewarded(requestId, params.extension) }
    }

    fun uploadAdvertiseEvent(requestId: String, message: String, event: MergeAdvertiseUploadEvent) {
        MergeLogger.info("Advertise --> upload $event , $requestId , $message")
    }
}
