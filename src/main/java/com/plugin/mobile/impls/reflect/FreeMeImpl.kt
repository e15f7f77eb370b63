/*
 * Reads the AAID, OAID and VAID identifiers from the service in the com.android.creator package
 * through the IdsSupplier AIDL interface. init binds by action and package, and the connection
 * keeps the proxy in mAidl until a disconnect clears it. Each load method reads mAidl once and
 * falls back to the BaseImpl value when the proxy is missing or returns null. onTerminate unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.android.creator.IdsSupplier
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

internal class FreeMeImpl(context: Context) : BaseImpl(context) {

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IdsSupplier.Stub.asInterface(service)
            Logger.debug("FreeMeImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("FreeMeImpl 服务已断开")
        }

    }

    private var mAidl: IdsSupplier? = null

    /**
     * unbindService throws IllegalArgumentException when nothing is bound; the catch logs it so
     * that onTerminate can run safely after a failed bind.
     */
    fun unbindAidl() {
        try {
            mContext.unbindService(mServiceConnection)
            Logger.debug("FreeMeImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("FreeMeImpl: 解绑服务时发生异常", e)
        }
    }

    override fun init() {
        super.init()
        // 绑定 AIDL 服务
        val intent = Intent()
        // Binding by action plus package, without a class name, lets the system resolve the
        // matching service inside com.android.creator; if none matches, bindService returns false
        // and mAidl stays null.
        intent.action = "android.service.action.msa"
        intent.setPackage("com.android.creator")
        val isSuccessBind = mContext.bindService(
            intent,
            mServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        Logger.debug("FreeMeImpl: 绑定 AIDL 服务 ，绑定状态: $isSuccessBind")
    }


    override fun isSupport(): Boolean {
        return AppUtils.getPackageInfo(mContext, "com.android.creator") != null
    }

    override fun loadAaId(): String {
        val aidl = mAidl
        if (aidl != null) {
            // Only the AAID call takes the caller's package name; getOAID and getVAID take no
            // arguments.
            val aaid = aidl.getAAID(mContext.packageName)
            if (aaid != null) {
                return aaid
            }
        }
        val defaultAaId = super.loadAaId()
        Logger.warn("FreeMeImpl: 获取 AAID 失败，服务未绑定")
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
        Logger.warn("FreeMeImpl: 获取 OAID 失败，服务未绑定")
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
        Logger.warn("FreeMeImpl: 获取 VAID 失败，服务未绑定")
        return defaultVaId
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidl()
    }
}
