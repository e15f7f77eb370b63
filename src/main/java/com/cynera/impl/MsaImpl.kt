/*
 * Connects the MdidSdkHelper identifier SDK to the ChannelProxy interface. attachBaseContext loads
 * the native library and the certificate. init then builds the result listener and starts the SDK
 * through initSdk. handleRequestPermission reruns initSdk once permission is granted. Results are
 * kept in companion fields that every instance shares: isCertInit gates init, mSupplier backs
 * isSupport and the load methods, and each initSdk run reuses mListener.
 */
package com.cynera.impl

import android.content.Context
import android.text.TextUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.cynera.base.channel.ChannelProxy
import com.cynera.base.utils.Logger
import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.MetaDataUtils

class MsaImpl : ChannelProxy() {

    private val tag : String = "Msa - $VERSION"

    /**
     * The mListener?. calls below do nothing until init has set a listener.
     */
    fun initSdk() {
        val context = mContext
        if (context == null) {
            Logger.error("$tag Init Sdk Error, Context 不可用")
            return
        }
        try {
            val code = MdidSdkHelper.InitSdk(context.applicationContext, isShowSdkLogger, mListener)
            val idSupplier = IdSupplierImpl()
            // For the codes whose message says the SDK will not call onSupport, the listener is
            // called here with a new IdSupplierImpl so the limit and permission flags are
            // recomputed. For 1008610 and 1008614 the SDK calls back itself, and any other code is
            // only logged.
            when (code) {
                1008610 -> Logger.warn("$tag Code : $code , 获取接口是同步的，SDK内部会回调onSupport")         //获取接口是同步的，SDK内部会回调 onSupport

                1008611 -> {
                    Logger.error("$tag Code : $code , 不支持的设备厂商，SDK内部不会回调onSupport")          //不支持的设备厂商，SDK内部不会回调 onSupport
                    mListener?.onSupport(idSupplier)
                }

                1008612 -> {
                    Logger.error("$tag Code : $code , 不支持的设备，SDK内部不会回调onSupport")            //不支持的设备，SDK内部不会回调 onSupport
                    mListener?.onSupport(idSupplier)
                }

                1008613 -> {
                    Logger.error("$tag Code : $code , 加载配置文件出错，SDK内部不会回调onSupport") //加载配置文件出错，SDK内部不会回调 onSupport
                    mListener?.onSupport(idSupplier)
                }

                1008614 -> {
                    Logger.warn("$tag Code : $code , 获取接口是异步的，SDK内部会回调onSupport")        //获取接口是异步的，SDK内部会回调 onSupport
                }

                1008615 -> {
                    Logger.error("$tag Code : $code , sdk调用出错，SDK内部不会回调onSupport")     //sdk调用出错，SDK内部不会回调 onSupport
                    mListener?.onSupport(idSupplier)
                }

                1008616 -> {
                    Logger.error("$tag Code : $code , 证书未初始化或证书无效，SDK内部不会回调onSupport")//证书未初始化或证书无效，SDK内部不会回调 onSupport
                    mListener?.onSupport(idSupplier)
                }

                else -> Logger.warn("$tag Code : $code , SDK版本高于代码版本，无法确定是否调用onSupport") // SDK版本高于代码版本，不确定是否回调 onSupport
            }
        } catch (e: Exception) {
            // A failed start is logged and swallowed, and mSupplier keeps its previous value.
            Logger.error("$tag Init Sdk Failed", e)
        }

    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        try {
            System.loadLibrary("msaoaidsec")
            // The asset name comes from the manifest meta-data key MSA_CERT_FILE. With an empty
            // name, certContent is null and isCertInit becomes false, so init later returns before
            // starting the SDK.
            val certFileName = MetaDataUtils.loadMetaData(context, key = "MSA_CERT_FILE", defaultValue = "")
            val certContent = if (TextUtils.isEmpty(certFileName)) null else AssetsUtils.loadPemFromAssetFile(context, certFileName)
            isCertInit =if (TextUtils.isEmpty(certContent)) false else MdidSdkHelper.InitCert(context, certContent) // 初始化证书
            Logger.debug("$tag 证书是否加载成功: $isCertInit")
        } catch (e: Exception) {
            Logger.error("$tag attachBaseContext error", e)
        }
    }

    override fun handleRequestPermission() {
        if (isSupportRequestPermission()) {
            Logger.debug("$tag 设备 OAID 获取受限，尝试请求 OAID 权限")
            MdidSdkHelper.requestOAIDPermission(mContext, object : IPermissionCallbackListener {
                override fun onAskAgain(list: List<*>) {
                    Logger.error("$tag 请求 OAID 权限失败，且用户选择不再询问")
                }

                override fun onDenied(list: List<*>) {
                    Logger.error("$tag 请求 OAID 权限失败")
                }

                // A grant reruns initSdk with the same listener, so a new onSupport can replace
                // mSupplier. The denial callbacks only log.
                override fun onGranted(strings: Array<String>) {
                    Logger.debug("$tag OAID 权限授予成功，重新尝试获取 OAID")
                    initSdk() // 重新尝试获取 OAID
                }
            })
        }
    }

    override fun init() {
        super.init()
        // Without a certificate neither the listener nor the SDK is started, so mSupplier stays
        // null and the load methods use their fallbacks.
        if (!isCertInit) {
            Logger.error("$tag Init Error, 证书不可用")
            return
        }
        try {
            MdidSdkHelper.setGlobalTimeout(2000L)
            mListener = IIdentifierListener { idSupplier ->
                Logger.debug("$tag onSupport IdSupplier : $idSupplier")
                // A null supplier keeps the previous mSupplier and only recomputes the flags from
                // it. A non-null unsupported supplier returns early and leaves both the supplier
                // and the flags unchanged.
                if (idSupplier != null) {
                    if (idSupplier.isSupported.not()) {
                        Logger.warn("$tag 不支持获取匿名设备标识符")
                        return@IIdentifierListener
                    }
                    mSupplier = idSupplier
                }

                this@MsaImpl.isLimited = mSupplier?.isLimited == true
                Logger.debug("$tag 匿名设备标识符是否限制获取 : $isLimited")

                this@MsaImpl.isRequestPermission = mSupplier?.isSupportRequestOAIDPermission == true
                Logger.debug("$tag 是否支持应用内获取开放匿名设备标识符授权接口 : $isRequestPermission")
            }
        } catch (e: Exception) {
            Logger.error("$tag init error", e)
        }
        // This call sits outside the try, so it still runs if building the listener threw.
        initSdk()
    }

    override fun isSupport(): Boolean {
        return mSupplier?.isSupported == true
    }

    /**
     * The SDK value is used only when a supplier is stored and reports support. Otherwise, or when
     * that value is null, the superclass value is returned.
     */
    override fun loadAaId(): String = mSupplier?.takeIf { it.isSupported }?.aaid ?: super.loadAaId()

    override fun loadOaId(): String = mSupplier?.takeIf { it.isSupported }?.oaid ?: super.loadOaId()

    override fun loadVaId(): String = mSupplier?.takeIf { it.isSupported }?.vaid ?: super.loadVaId()

    override fun loadVersion(): String = VERSION

    companion object {

        private const val VERSION = "2.8.0"

        /**
         * These fields live in the companion, so all MsaImpl instances share one certificate flag,
         * one supplier and one listener.
         */
        private var isCertInit: Boolean = false
        private var mSupplier: IdSupplier? = null
        private var mListener: IIdentifierListener? = null

    }

}
