/*
 * Forwards the identifier interface to an implementation object that attachBaseContext loads by
 * class name through reflection and keeps as mProxyImpl. The other interface calls only forward to
 * mProxyImpl, so they depend on attachBaseContext running first. Before that, or when the class is
 * absent or the device is rejected, the queries return false and the load methods return
 * "unKnown".
 */
package com.cynera.base

import android.content.Context
import com.cynera.base.channel.ChannelProxy
import com.cynera.base.interfaces.IMsaProxy
import com.cynera.base.utils.Logger
import com.plugin.base.utils.CPUInfoUtil
import com.plugin.base.utils.ClassUtils

object MsaSdk : IMsaProxy {

    /**
     * The CPU check runs once, on first access, and later reads reuse the cached result.
     */
    private val unSupportedDevice: Lazy<Boolean> = lazy { isUnSupportedDevice() }
    /**
     * Set only in attachBaseContext, and only after the device check passes, so it stays null on
     * rejected devices.
     */
    private var mProxyImpl: ChannelProxy? = null

    // x86 devices with an Intel or AMD chip are not supported
    @JvmStatic
    fun isUnSupportedDevice(): Boolean {
        return CPUInfoUtil.isRunningX86() && CPUInfoUtil.isRunningIntelOrAmd()
    }

    override fun attachBaseContext(context: Context) {
        Logger.debug("attachBaseContext ==> isUnSupportedDevice : ${unSupportedDevice.value}")
        if (unSupportedDevice.value) {
            Logger.error("attachBaseContext ==> 当前设备为 x86 架构 Intel or Amd 芯片")
            return
        }

        // Checking first means a build without the implementation logs a warning and leaves
        // mProxyImpl null instead of trying to load it.
        if (!ClassUtils.findClass("com.cynera.impl.MsaImpl")) {
            Logger.warn("attachBaseContext ==> Running Impl Path is Not Found")
            return
        }

        val clazz = ClassUtils.loadClass(context, "com.cynera.impl.MsaImpl")
        val constructor = clazz?.getDeclaredConstructor()
        val instance = constructor?.newInstance()
        // If the loaded object is not a ChannelProxy, the cast yields null and the next line logs
        // a warning instead of forwarding.
        mProxyImpl = instance as? ChannelProxy
        mProxyImpl?.attachBaseContext(context) ?: Logger.warn("attachBaseContext ==> Running Msa Class Not Declared")
    }

    override fun handleRequestPermission() {
        Logger.debug("handleRequestPermission ==> mProxyImpl : $mProxyImpl")
        if (unSupportedDevice.value) return
        mProxyImpl?.handleRequestPermission() ?: Logger.warn("handleRequestPermission ==> Running Msa Class Not Declared")
    }

    override fun init() {
        if (unSupportedDevice.value) return
        mProxyImpl?.init() ?: Logger.warn("Init ==> Running Msa Class Not Declared")
    }

    override fun isSupport(): Boolean {
        Logger.debug("isSupport ==> mProxyImpl : $mProxyImpl")
        // With a null proxy the comparison is null == true, which is false.
        return !unSupportedDevice.value && mProxyImpl?.isSupport() == true
    }

    override fun isSupportRequestPermission(): Boolean {
        Logger.debug("isSupportRequestPermission ==> mProxyImpl : $mProxyImpl")
        return !unSupportedDevice.value && mProxyImpl?.isSupportRequestPermission() == true
    }

    override fun loadAaId(): String {
        Logger.debug("loadAaId ==> mProxyImpl : $mProxyImpl")
        unSupportedDevice.value
        // On a rejected device attachBaseContext returned before setting mProxyImpl, so this and
        // the other load methods fall back to "unKnown".
        return mProxyImpl?.loadAaId() ?: "unKnown"
    }

    override fun loadOaId(): String {
        Logger.debug("loadOaId ==> mProxyImpl : $mProxyImpl")
        unSupportedDevice.value
        return mProxyImpl?.loadOaId() ?: "unKnown"
    }

    override fun loadVaId(): String {
        Logger.debug("loadVaId ==> mProxyImpl : $mProxyImpl")
        unSupportedDevice.value
        return mProxyImpl?.loadVaId() ?: "unKnown"
    }

    override fun loadVersion(): String {
        Logger.debug("loadVersion ==> mProxyImpl : $mProxyImpl")
        unSupportedDevice.value
        return mProxyImpl?.loadVersion() ?: "unKnown"
    }

}
