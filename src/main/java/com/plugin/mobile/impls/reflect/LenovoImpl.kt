/*
 * Binds by explicit component to a device identifier service and reads three identifiers from its
 * AIDL binder, each falling back to the base class when the binder is missing or returns null.
 * init records whether bindService succeeded in isBindService, and the callback fills mAidl later.
 * onTerminate unbinds only when that flag is set and clears it, so a second call does nothing.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.zui.deviceidservice.IDeviceidInterface
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 *  适配联想品牌
 */
class LenovoImpl(context: Context) : BaseImpl(context) {

    /**
     * Null until onServiceConnected arrives and again after a disconnect; while null, every load
     * method returns the base class value.
     */
    private var mAidl: IDeviceidInterface? = null

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.debug("LenovoImpl 服务已连接")
            mAidl = IDeviceidInterface.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The binding stays registered until unbind, so isBindService stays set.
            mAidl = null
            Logger.warn("LenovoImpl 服务已断开")
        }
    }

    /** 是否绑定服务标记 */
    @Volatile
    private var isBindService = false

    /** 解绑 AIDL 服务 */
    fun unbindAidlService() {
        // Guarding on the flag keeps unbindService from being called for a binding that never
        // succeeded or was already released.
        if (isBindService) {
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("LenovoImpl: AIDL 服务已解绑")
        }
    }

    override fun init() {
        super.init()
        // 1. 绑定联想设备标识服务
        val intent = Intent().apply {
            component = ComponentName(
                "com.zui.deviceidservice",
                "com.zui.deviceidservice.DeviceidService"
            )
        }

        // 2. 使用 mContext
        isBindService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("LenovoImpl: 尝试绑定 AIDL 服务，状态: $isBindService")
    }

    /**
     * Only the presence of the package is checked; this does not confirm that the service will
     * bind.
     */
    override fun isSupport(): Boolean {
        // 检查设备标识服务的应用包是否存在，如果存在则支持
        return AppUtils.getPackageInfo(mContext, "com.zui.deviceidservice") != null
    }

    /** AAID: 应用匿名标识 */
    override fun loadAaId(): String? {
        mAidl?.let {
            // The AAID and VAID requests pass this app's package name, while the OAID request
            // takes no argument.
            val result = it.getAAID(mContext.packageName)
            if (result != null) {
                return result
            }
        }
        val superResult = super.loadAaId()
        // The warning is logged whenever the fallback path runs, whether the binder was missing or
        // returned null.
        Logger.warn("LenovoImpl: 获取 AAID 失败，服务未绑定")
        return superResult
    }

    /** OAID: 匿名设备标识符 */
    override fun loadOaId(): String? {
        mAidl?.let {
            val result = it.getOAID()
            if (result != null) {
                return result
            }
        }
        val superResult = super.loadOaId()
        Logger.warn("LenovoImpl: 获取 OAID 失败，服务未绑定")
        return superResult
    }

    /**
     * VAID: 供应商标识符 (Vendor ID)
     */
    override fun loadVaId(): String? {
        mAidl?.let {
            val result = it.getVAID(mContext.packageName)
            if (result != null) {
                return result
            }
        }
        val superResult = super.loadVaId()
        Logger.warn("LenovoImpl: 获取 VAID 失败，服务未绑定")
        return superResult
    }

    override fun onTerminate() {
        super.onTerminate()
        // 退出时解绑服务
        unbindAidlService()
    }
}
