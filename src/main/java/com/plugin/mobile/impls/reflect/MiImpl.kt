/*
 * Loads an identifier provider class by reflection in init and calls its getAAID, getOAID and
 * getVAID methods, each of which takes a Context. isSupport is true only after init has both
 * loaded the class and built an instance, so init must run before it. Any failure in a reflective
 * call yields null, and each load method then returns the base class value.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 描述 适配小米品牌
 */
class MiImpl(context: Context) : BaseImpl(context) {

    // 定义成员变量
    private var idProviderClass: Class<*>? = null
    private var mInstance: Any? = null

    /**
     * 反射调用 IdProviderImpl 的方法
     */
    fun invokeMethod(methodName: String): String? {
        // Returns null without throwing when init failed, because both safe calls short-circuit; a
        // result that is not a String is also turned into null.
        return try {
            // 获取目标方法，注意此时 idProviderClass 可能为 null
            val method = idProviderClass?.getMethod(methodName, Context::class.java)
            // 执行反射调用
            val result = method?.invoke(mInstance, mContext)

            // 结果只能是 String 或 null
            if (result is String) result else null
        } catch (e: Exception) {
            Logger.error("MiImpl invokeMethod 失败: 方法 $methodName 调用异常", e)
            null
        }
    }

    override fun init() {
        super.init()
        try {
            // 通过 ClassUtils 加载 IdProviderImpl 类
            idProviderClass = ClassUtils.loadClass(mContext, "com.android.id.impl.IdProviderImpl")
            // 通过无参构造函数创建 IdProviderImpl 实例
            mInstance = idProviderClass?.getDeclaredConstructor()?.newInstance()
        } catch (e: Exception) {
            // If loading succeeded but construction threw, idProviderClass stays set while
            // mInstance stays null, which still makes isSupport false.
            Logger.error("MiImpl 初始化失败: 反射加载 IdProviderImpl 失败", e)
        }
    }

    override fun isSupport(): Boolean {
        // 类和实例都加载成功才支持
        return idProviderClass != null && mInstance != null
    }

    /** AAID: 应用匿名标识 */
    override fun loadAaId(): String? {
        val result = invokeMethod("getAAID")
        // A null from invokeMethod covers a missing method, an exception and a non-String return
        // alike.
        if (result == null) {
            val superResult = super.loadAaId()
            Logger.warn("MiImpl: 获取 AAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

    /** OAID: 匿名设备标识符 */
    override fun loadOaId(): String? {
        val result = invokeMethod("getOAID")
        if (result == null) {
            val superResult = super.loadOaId()
            Logger.warn("MiImpl: 获取 OAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

    /** VAID: 供应商标识符 */
    override fun loadVaId(): String? {
        val result = invokeMethod("getVAID")
        if (result == null) {
            val superResult = super.loadVaId()
            Logger.warn("MiImpl: 获取 VAID 失败，服务未绑定")
            return superResult
        }
        return result
    }

}
