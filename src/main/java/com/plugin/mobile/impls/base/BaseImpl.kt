/*
 * Base for the identifier providers: a subclass calls init() first, and every default getter then
 * checks that flag and returns a fallback, "unKnown" for the ids and false for support.
 */
package com.plugin.mobile.impls.base

import android.content.Context
import android.os.RemoteException
import com.plugin.mobile.utils.Logger
import java.lang.reflect.InvocationTargetException

abstract class BaseImpl(val mContext: Context) {

    /**
     * Each instance has its own flag, so ensureInitialized() passes only after this instance's
     * init().
     */
    @Volatile
    private var isInitialized = false

    /**
     * Overrides must call super.init(), as both official subclasses do, or every base fallback
     * throws.
     */
    open fun init() {
        isInitialized = true
        Logger.debug("${this.javaClass.simpleName} 已初始化")
    }

    /**
     * Throws IllegalStateException naming the concrete subclass until init() has run on this
     * instance.
     */
    fun ensureInitialized() {
        if (!isInitialized) {
            throw IllegalStateException("${this.javaClass.simpleName} 未初始化，请先调用 init() 方法")
        }
    }

    open fun isSupport(): Boolean {
        ensureInitialized()
        return false
    }

    @Throws(
        RemoteException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    open fun loadOaId(): String {
        ensureInitialized()
        return "unKnown"
    }

    @Throws(RemoteException::class)
    open fun loadVaId(): String {
        ensureInitialized()
        return "unKnown"
    }

    @Throws(RemoteException::class)
    open fun loadAaId(): String {
        ensureInitialized()
        return "unKnown"
    }

    /**
     * Unlike the other members, this needs no prior init().
     */
    open fun onTerminate() {
        Logger.debug("${this.javaClass.simpleName} onTerminate")
    }
}
