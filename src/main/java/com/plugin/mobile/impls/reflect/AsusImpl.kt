/*
 * Reads the AAID, OAID and VAID identifiers from an Asus system service over AIDL, and reports
 * support when that service's package is installed. init binds the service, and the binding
 * arrives later through mServiceConnection, which stores or clears the proxy in mAidl. Each load
 * method reads mAidl once, calls the matching getter and falls back to the BaseImpl value when the
 * proxy is absent or returns null. onTerminate unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.asus.msa.SupplementaryDID.IDidAidlInterface
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 华硕
 */
internal class AsusImpl(context: Context) : BaseImpl(context) {

    /**
     * These callbacks run on the main thread some time after bindService, so until
     * onServiceConnected fires every load call takes the fallback path.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IDidAidlInterface.Stub.asInterface(service)
            Logger.debug("AsusImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("AsusImpl 服务已断开")
        }
    }

    private var mAidl: IDidAidlInterface? = null

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, for
     * example when the bind failed or unbindAidl runs twice; the catch logs it and swallows it.
     */
    fun unbindAidl() {
        try {
            mContext.unbindService(mServiceConnection)
            Logger.debug("AsusImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("AsusImpl: 解绑服务时发生异常", e)
        }
    }


    override fun init() {
        super.init()
        // 绑定 AIDL 服务
        val intent = Intent()
        intent.action = "com.asus.msa.action.ACCESS_DID"
        // The explicit component together with the action targets exactly one service class in
        // that package.
        intent.component = ComponentName(
            "com.asus.msa.SupplementaryDID",
            "com.asus.msa.SupplementaryDID.SupplementaryDIDService",
        )
        val isSuccessBind = mContext.bindService(
            intent,
            mServiceConnection,
            Context.BIND_AUTO_CREATE,
        )
        Logger.debug("AsusImpl: 绑定 AIDL 服务 ，绑定状态: $isSuccessBind")
    }

    override fun isSupport(): Boolean {
        return AppUtils.getPackageInfo(mContext, "com.asus.msa.SupplementaryDID") != null
    }

    override fun loadAaId(): String {
        // Copied to a local so that a disconnect clearing mAidl between the null check and the
        // call cannot affect this call.
        val aidl = mAidl
        if (aidl != null) {
            val aaid = aidl.getAAID()
            if (aaid != null) {
                return aaid
            }
        }
        val defaultAaId = super.loadAaId()
        Logger.warn("AsusImpl: 获取 AAID 失败，服务未绑定")
        return defaultAaId
    }

    override fun loadOaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            val oaid = aidl.getOAID()
            if (null != oaid) {
                return oaid
            }
        }
        val defaultOaId = super.loadOaId()
        Logger.warn("AsusImpl: 获取 OAID 失败，服务未绑定")
        return defaultOaId
    }

    override fun loadVaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            val vaid = aidl.getVAID()
            if (vaid != null) {
                return vaid
            }
        }
        val defaultVaId = super.loadVaId()
        Logger.warn("AsusImpl: 获取 VAID 失败，服务未绑定")
        return defaultVaId
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidl()
    }
}
