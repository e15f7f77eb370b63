package com.plugin.base.utils

import android.content.Context

object ClassUtils {

    /**
     * True when the class is on the class path.
     */
    @JvmStatic
    fun findClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * The class from the context's class loader, or null when it is missing.
     */
    @JvmStatic
    fun loadClass(context: Context, className: String): Class<*>? {
        return try {
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            Logger.error("loadClass ==> $className not found", e)
            null
        }
    }
}
