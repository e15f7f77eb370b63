/*
 * Passes the channel's extension info as one non-null string.
 */
package com.zennerel.sdk.interfaces.init

/**
 * 渠道初始化扩展信息回调
 */
interface IInitExtensionInfoCallback {
    fun onExtensionInfo(extension: String)
}
