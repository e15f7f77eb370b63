/*
 * Binds to a device identifier service over AIDL and reads the OAID through it, with the base
 * class value as fallback. init must run first: it binds to the first installed candidate package,
 * and the connection callback later stores the binder in mAidl. A loadOaId call made before that
 * callback arrives uses the fallback. onTerminate unbinds the connection object that init
 * registered.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import com.plugin.aidl.com.uodis.opendevice.aidl.OpenDeviceIdentifierService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 描述 适配华为品牌
 */
class HuaWeiImpl(context: Context) : BaseImpl(context) {

    // 使用可空类型，并添加判空逻辑
    private var mAidl: OpenDeviceIdentifierService? = null

    /**
     * Held as a field because bindService and unbindService must receive the same connection
     * instance.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // 使用 asInterface 将 IBinder 转换为接口对象
            mAidl = OpenDeviceIdentifierService.Stub.asInterface(service)
            Logger.debug("HuaWeiImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("HuaWeiImpl 服务已断开")
        }
    }

    fun unbindAidlService() {
        try {
            // 未绑定时解绑会抛出异常，此处捕获
            mContext.unbindService(mServiceConnection)
            Logger.debug("HuaWeiImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("HuaWeiImpl: 解绑服务时发生异常", e)
        }
    }

    override fun init() {
        super.init()
        // 1. 准备 Action 和 可能的包名
        val action = "com.uodis.opendevice.OPENIDS_SERVICE"
        // The first installed entry in this order is used; if none is installed the first entry is
        // still tried, so a bind is always attempted.
        val candidatePackages = listOf("com.huawei.hwid", "com.huawei.hms", "com.huawei.hwid.tv")

        // 2. 查找系统中实际安装的服务包名
        val targetPackageName = candidatePackages.firstOrNull { pkg ->
            AppUtils.getPackageInfo(mContext, pkg, PackageManager.GET_META_DATA) != null
        } ?: "com.huawei.hwid" // 找不到时的默认兜底

        // 3. 构造 Intent
        val intent = Intent().apply {
            this.action = action
            `package` = targetPackageName
        }

        // 4. 绑定服务
        val bind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        // The bind result is only logged, not kept; unbindAidlService relies on its catch instead
        // of a flag.
        Logger.debug("HuaWeiImpl: 绑定 AIDL 服务 ($targetPackageName)，绑定状态: $bind")
    }

    /**
     * With no candidate installed, the final check queries the first candidate, which is not
     * installed, so the result is false.
     */
    override fun isSupport(): Boolean {
        // 1. 华为不同版本包名白名单
        val candidatePackages = listOf(
            "com.huawei.hwid",
            "com.huawei.hms",
            "com.huawei.hwid.tv"
        )

        // 2. 查找系统中实际安装的服务包名
        val targetPackageName = candidatePackages.firstOrNull { pkg ->
            AppUtils.getPackageInfo(mContext, pkg, PackageManager.GET_META_DATA) != null
        }

        // 3. 确定用于查询的包名（取到的第一个，或默认第一个）
        val pkgToQuery = targetPackageName ?: "com.huawei.hwid"

        // 4. 检查该包是否已安装
        return AppUtils.getPackageInfo(mContext, pkgToQuery) != null
    }

    /**
     * Any non-null string from the service, even an empty one, is returned; a null binder or a
     * null result both lead to the base value and the warning.
     */
    override fun loadOaId(): String? {
        // 如果 AIDL 绑定成功，优先从服务获取
        mAidl?.let {
            val oaid = it.getOaid()
            if (oaid != null) {
                return oaid
            }
        }

        // 降级方案：使用父类实现
        val superOaid = super.loadOaId()
        Logger.warn("HuaWeiImpl: 获取 OAID 失败，服务未绑定或 AIDL 为空")
        return superOaid
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }

}
