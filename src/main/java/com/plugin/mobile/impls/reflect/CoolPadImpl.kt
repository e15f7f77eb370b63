/*
 * Reads the AAID, OAID and VAID identifiers from a Coolpad device-ID service over the
 * IDeviceIdManager AIDL interface, and reports support when its package is installed. init binds
 * to an explicit component, and the connection stores or clears the proxy in mAidl. Each load
 * method passes this app's package name to the getter and falls back to the BaseImpl value when
 * there is no proxy yet or it returns null. onTerminate unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.coolpad.deviceidsupport.IDeviceIdManager
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

internal class CoolPadImpl(context: Context) : BaseImpl(context) {

    /**
     * These callbacks arrive on the main thread after bindService, so load calls made before
     * onServiceConnected return the fallback values.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IDeviceIdManager.Stub.asInterface(service)
            Logger.debug("CoolPadImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("CoolPadImpl 服务已断开")
        }

    }

    private var mAidl: IDeviceIdManager? = null

    /**
     * The catch absorbs the IllegalArgumentException that unbindService raises for a connection
     * that is not bound, such as after a failed bind or a second call.
     */
    fun unbindAidl() {
        try {
            mContext.unbindService(mServiceConnection)
            Logger.debug("CoolPadImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("CoolPadImpl: 解绑服务时发生异常", e)
        }
    }


    override fun init() {
        super.init()
        // 绑定 AIDL 服务
        val intent = Intent()
        // No action is set; the explicit component alone identifies the service.
        intent.component = ComponentName(
            "com.coolpad.deviceidsupport",
            "com.coolpad.deviceidsupport.DeviceIdService"
        )
        val isSuccessBind = mContext.bindService(
            intent,
            mServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        Logger.debug("CoolPadImpl: 绑定 AIDL 服务 ，绑定状态: $isSuccessBind")
    }


    override fun isSupport(): Boolean {
        return AppUtils.getPackageInfo(mContext, "com.coolpad.deviceidsupport") != null
    }

    override fun loadAaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            // Every getter in this class takes the caller's package name, unlike the Asus service,
            // whose getters take no arguments.
            val aaid = aidl.getAAID(mContext.packageName)
            if (aaid != null) {
                return aaid
            }
        }
        val defaultAaId = super.loadAaId()
        Logger.warn("CoolPadImpl: 获取 AAID 失败，服务未绑定")
        return defaultAaId
    }

    override fun loadOaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            val oaid = aidl.getOAID(mContext.packageName)
            if (oaid != null) {
                return oaid
            }
        }
        val defaultOaId = super.loadOaId()
        Logger.warn("CoolPadImpl: 获取 OAID 失败，服务未绑定")
        return defaultOaId
    }

    override fun loadVaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            val vaid = aidl.getVAID(mContext.packageName)
            if (vaid != null) {
                return vaid
            }
        }
        val defaultVaId = super.loadVaId()
        Logger.warn("CoolPadImpl: 获取 VAID 失败，服务未绑定")
        return defaultVaId
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidl()
    }
}
