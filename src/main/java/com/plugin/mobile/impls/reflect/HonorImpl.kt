/*
 * Obtains the OAID from the Honor ID service asynchronously. init binds the service, and
 * onServiceConnected posts a getOaid request carrying an OaidCallback built with this instance.
 * loadOaId returns mOaId, or the BaseImpl value while mOaId is still null. isSupport depends only
 * on a global setting, not on the service. mOaId and isLimit are public and so are reachable from
 * the callback object that receives this instance.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import com.plugin.aidl.com.hihonor.cloudservice.oaid.IOAIDService
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

internal class HonorImpl(context: Context) : BaseImpl(context) {
    private var mAidl: IOAIDService? = null
    var mOaId: String? = null
    var isLimit: Boolean = false

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IOAIDService.Stub.asInterface(service)
            Logger.debug("HonorImpl: AIDL 服务已连接")
            // The request is posted to the UI thread, and mAidl is read again there; the safe call
            // skips the request if a disconnect cleared mAidl in the meantime.
            ThreadCoroutineScopeUtils.runOnUIThread() {
                fun requestOaid(impl: HonorImpl) {
                    try {
                        mAidl?.getOaid(OaidCallback(impl))
                    } catch (e: RemoteException) {
                        Logger.error("HonorImpl: AIDL 获取 OAID 失败", e)
                    }
                }
                requestOaid(this@HonorImpl)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The handler only clears mAidl; it does not bind again.
            Logger.warn("HonorImpl: AIDL 服务断开，尝试重新绑定")
            mAidl = null
        }
    }

    fun unbindAidl() {
        try {
            mContext.unbindService(mServiceConnection)
            Logger.debug("HonorImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("HonorImpl: 解绑服务时发生异常", e)
        }
    }

    override fun init() {
        super.init()
        // 绑定 AIDL 服务
        val intent = Intent().apply {
            this.action = "com.hihonor.id.HnOaIdService"
            this.setPackage("com.hihonor.id")
        }
        val isSuccessBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("HonorImpl: 绑定 AIDL 服务，绑定状态: $isSuccessBind")
    }


    override fun isSupport(): Boolean {
        // This is true only for a non-empty value under the global "oaid" key; a missing key gives
        // null and therefore false.
        val oaid: String? = Settings.Global.getString(mContext.contentResolver, "oaid")
        return !oaid.isNullOrEmpty()
    }

    override fun loadOaId(): String {
        // A local snapshot keeps the check and the return consistent even if the callback writes
        // mOaId in between.
        val oaId = mOaId
        return if (oaId != null) {
            oaId
        } else {
            val defaultOaId = super.loadOaId()
            Logger.warn("HonorImpl: 获取 OAID 失败，可能是服务未连接或未初始化")
            defaultOaId
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidl()
    }
}
