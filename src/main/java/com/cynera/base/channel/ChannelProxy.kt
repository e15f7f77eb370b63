package com.cynera.base.channel

import android.content.Context
import com.cynera.base.interfaces.IMsaProxy

/**
 * Base of the device-id implementations: keeps the context and the supplier flags, and answers
 * "not supported" and "unKnown" until a subclass knows better.
 */
abstract class ChannelProxy : IMsaProxy {

    var mContext: Context? = null

    // 是否输出 SDK 内部日志
    var isShowSdkLogger: Boolean = false

    // 匿名设备标识符是否限制获取
    var isLimited: Boolean = false

    // 是否支持应用内请求 OAID 授权
    var isRequestPermission: Boolean = false

    override fun attachBaseContext(context: Context) {
        mContext = context
    }

    override fun handleRequestPermission() {
    }

    override fun init() {
    }

    override fun isSupport(): Boolean = false

    override fun isSupportRequestPermission(): Boolean = isLimited && isRequestPermission

    override fun loadAaId(): String = UNKNOWN

    override fun loadOaId(): String = UNKNOWN

    override fun loadVaId(): String = UNKNOWN

    override fun loadVersion(): String = UNKNOWN

    companion object {
        const val UNKNOWN = "unKnown"
    }
}
