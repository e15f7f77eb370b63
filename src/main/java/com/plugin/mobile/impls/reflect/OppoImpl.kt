/*
 * Binds by explicit component to an open identifier service and calls its getSerID method with the
 * app's package name, its SHA1 signature and a type key. init stores whether binding succeeded,
 * the callback later fills mAidl, and onTerminate unbinds only when the flag is set. Each load
 * method maps one key to one identifier and uses the base class value when the binder is absent or
 * returns null.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.heytap.openid.IOpenID
import com.plugin.base.utils.AppUtils
import com.plugin.base.utils.SignatureUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 具体读取操作的适配，如果有调整、升级，参考这里的类的功能即可
 */
class OppoImpl(context: Context) : BaseImpl(context) {

    /** 是否绑定服务 */
    private var isBindService = false

    /** 应用自身的 SHA1 值，用于 OPPO 验证合法性 */
    private val mSha1Sign = SignatureUtils.getSha1Signature(mContext)

    /** 服务连接回调 */
    private val mServiceConnection = object : ServiceConnection {
        // This runs only after init has called bindService, so mAidl, though declared later, has
        // already been initialised.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IOpenID.Stub.asInterface(service)
            Logger.debug("OppoImpl 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The binding stays registered until unbind, so isBindService stays set.
            mAidl = null
            Logger.warn("OppoImpl 服务已断开")
        }
    }

    /** OPPO AIDL 接口对象 */
    private var mAidl: IOpenID? = null

    /** 解绑 AIDL 服务 */
    fun unbindAidlService() {
        // 确保绑定过才解绑，防止崩溃
        if (isBindService) {
            // Clearing the flag after unbinding makes a repeated onTerminate or direct call a
            // no-op.
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("OppoImpl 服务解绑")
        }
    }

    override fun init() {
        super.init()
        // 1. OpenID 服务的 Action 和包名
        val action = "action.com.heytap.openid.OPEN_ID_SERVICE"
        val pkg = "com.heytap.openid"
        val cls = "$pkg.IdentifyService"

        // 2. 构造显式 Intent
        val intent = Intent().apply {
            this.action = action
            // Both the action and an explicit component are set; the component fixes which service
            // is targeted.
            component = ComponentName(pkg, cls)
        }

        // 3. 绑定服务
        val bind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        // A true result only means the bind was accepted; mAidl stays null until
        // onServiceConnected runs.
        this.isBindService = bind
    }

    override fun isSupport(): Boolean {
        // OPPO OpenID 服务包名
        val packageName = "com.heytap.openid"
        return AppUtils.getPackageInfo(mContext, packageName) != null
    }

    override fun onTerminate() {
        super.onTerminate()
        // 销毁时解绑服务
        unbindAidlService()
    }

    /**
     * AAID: 应用匿名标识，查询 DUID
     */
    override fun loadAaId(): String? {
        // The same package name and signature go with each key; only the key string differs
        // between the three load methods.
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "DUID")
        if (result == null) {
            val superResult = super.loadAaId()
            Logger.warn("OppoImpl: 获取 VAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

    /**
     * OAID: 匿名设备标识符，查询 OUID
     */
    override fun loadOaId(): String? {
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "OUID")
        if (result == null) {
            val superResult = super.loadOaId()
            Logger.warn("OppoImpl: 获取 OAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

    /**
     * VAID: 供应商标识符，查询 AUID
     */
    override fun loadVaId(): String? {
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "AUID")
        if (result == null) {
            val superResult = super.loadVaId()
            Logger.warn("OppoImpl: 获取 AAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

}
