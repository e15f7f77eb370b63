/*
 * Contract for a device-identifier provider: given a context and init, it reports support and
 * returns OAID, AAID, VAID and version strings.
 */
package com.cynera.base.interfaces

import android.content.Context

/**
 * 匿名设备标识符（OAID）代理接口
 */
interface IMsaProxy {
    fun attachBaseContext(context: Context)
    fun handleRequestPermission()
    fun init()
    fun isSupport(): Boolean
    fun isSupportRequestPermission(): Boolean
    fun loadAaId(): String
    fun loadOaId(): String
    fun loadVaId(): String
    fun loadVersion(): String
}
