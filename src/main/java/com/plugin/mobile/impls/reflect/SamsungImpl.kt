/*
 * Reads the OAID from a system device-id service by binding to it. init starts the bind, the
 * connection callback stores the service interface, loadOaId reads through that interface or falls
 * back to the base class, and onTerminate unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.plugin.aidl.com.samsung.android.deviceidservice.IDeviceIdService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger
import java.lang.reflect.InvocationTargetException

class SamsungImpl(context: Context) : BaseImpl(context) {

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; loadOaId uses the base
     * value while it is null.
     */
    private var mAidl: IDeviceIdService? = null
    /**
     * Holds the return value of bindService, so unbinding is tried only when the bind was
     * accepted.
     */
    private var isBindService = false

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            mAidl = IDeviceIdService.Stub.asInterface(iBinder)
            Logger.debug("Samsung 服务已连接")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // The binding stays registered until unbind, so isBindService stays set.
            mAidl = null
            Logger.warn("Samsung 服务已断开")
        }
    }

    /** 解绑Samsung OAID服务 */
    fun unbindSamsungService() {
        // The guard stops a second call, or a call after a refused bind, from passing an
        // unregistered connection to unbindService, which throws IllegalArgumentException.
        if (isBindService) {
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("SamsungImpl 服务解绑")
        }
    }

    override fun init() {
        super.init()
        //Samsung 的初始化直接使用 bind service
        val intent = Intent().apply {
            setComponent(ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"))
        }
        // bindService returns at once and the interface arrives later through onServiceConnected,
        // so a loadOaId call made soon after init may still find mAidl null.
        isBindService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun isSupport(): Boolean {
        // Support here only means the package is installed; it does not mean the bind will
        // succeed.
        return AppUtils.getPackageInfo(mContext, "com.samsung.android.deviceidservice") != null
    }

    /** 读取 OAID */
    @Throws(
        RemoteException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun loadOaId(): String {
        // Returns early only when the service is connected and gives back a non-null id; any other
        // case falls through to the base value and the warning.
        mAidl?.getOAID()?.let { return it }
        val oaid = super.loadOaId()
        Logger.warn("SamsungImpl: 获取 OAID 失败，服务未绑定")
        return oaid
    }

    override fun onTerminate() {
        super.onTerminate()
        // 尝试解绑服务
        unbindSamsungService()
    }
}
