/*
 * Reads the advertising ID from Google Play services through the IAdvertisingIdService AIDL
 * interface and returns it as the OAID, leaving AAID and VAID to BaseImpl. init binds by action
 * within the com.google.android.gms package, and the connection stores the proxy in mAidl.
 * loadOaId falls back to the BaseImpl value until a proxy exists and returns a non-null ID.
 * onTerminate unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.google.android.gms.ads.identifier.internal.IAdvertisingIdService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

internal class GoogleImpl(context: Context) : BaseImpl(context) {

    /**
     * The callbacks fire asynchronously on the main thread, so mAidl is null for any call made
     * before the connection completes.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IAdvertisingIdService.Stub.asInterface(service)
            Logger.debug("GoogleImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("GoogleImpl 服务已断开")
        }
    }

    private var mAidl: IAdvertisingIdService? = null

    fun unbindAidl() {
        try {
            mContext.unbindService(mServiceConnection)
            Logger.debug("GoogleImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("GoogleImpl: 解绑服务时发生异常", e)
        }
    }


    override fun init() {
        super.init()
        // 绑定 AIDL 服务
        val intent = Intent()
        intent.action = "com.google.android.gms.ads.identifier.service.START"
        intent.setPackage("com.google.android.gms")
        val isSuccessBind = mContext.bindService(
            intent,
            mServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        Logger.debug("GoogleImpl: 绑定 AIDL 服务 ，绑定状态: $isSuccessBind")
    }


    /**
     * Support is judged by whether the com.android.vending package is installed, while the bind in
     * init targets com.google.android.gms.
     */
    override fun isSupport(): Boolean {
        return AppUtils.getPackageInfo(mContext, "com.android.vending") != null
    }


    override fun loadOaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            // This is Kotlin property syntax for the interface's getId method, a synchronous
            // binder call.
            val oaid = aidl.id
            if (null != oaid) {
                return oaid
            }
        }
        val defaultOaId = super.loadOaId()
        Logger.warn("GoogleImpl: 获取 OAID 失败，服务未绑定")
        return defaultOaId
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidl()
    }
}
