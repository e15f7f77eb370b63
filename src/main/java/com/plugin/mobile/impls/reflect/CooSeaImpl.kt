/*
 * Obtains the OAID by calling isSupported and obtainOaid reflectively on the KeyguardManager
 * system service. isSupport turns a null service, a non-Boolean result or any reflection exception
 * into false. loadOaId returns the result's toString, or the BaseImpl value when the call yields
 * null.
 */
package com.plugin.mobile.impls.reflect

import android.app.KeyguardManager
import android.content.Context
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

internal class CooSeaImpl(context: Context) : BaseImpl(context) {

    /**
     * This is null when the service is missing or is not a KeyguardManager, and the safe-call
     * chains below then yield null.
     */
    private val manager: KeyguardManager? =
        mContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

    override fun isSupport(): Boolean {
        return try {
            // 反射调用 isSupported() 方法
            val isSupported =
                manager?.javaClass?.getDeclaredMethod("isSupported")?.invoke(manager) as? Boolean
            isSupported ?: false
        } catch (e: Exception) {
            Logger.error("CooSeaImpl: 反射调用 isSupported() 失败", e)
            false
        }
    }

    override fun loadOaId(): String {
        // 反射调用 obtainOaid() 方法
        val oaid = manager?.javaClass?.getDeclaredMethod("obtainOaid")?.invoke(manager)
        return if (oaid != null) {
            oaid.toString()
        } else {
            val defaultOaId = super.loadOaId()
            Logger.error("CooSeaImpl: 反射调用 obtainOaid() 失败")
            defaultOaId
        }
    }
}
