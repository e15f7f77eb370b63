/*
 * Reads the OAID by calling a content provider method through a ContentProviderClient, supported
 * only on API 29 and above, with the base class value as fallback.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import android.os.Build
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

class NubiaImpl(context: Context) : BaseImpl(context) {

    override fun isSupport(): Boolean {
        // 努比亚需 Android 10 (API 29) 及以上
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    override fun loadOaId(): String? {
        val uri = Uri.parse("content://cn.nubia.identity/identity")
        return try {
            // 通过 ContentProviderClient 调用 getOAID
            mContext.contentResolver.acquireContentProviderClient(uri)?.use { client ->
                val bundle = client.call("getOAID", null, null)
                // Only a bundle whose code is 0 counts as success; an absent code reads as -1. On
                // success a missing id becomes an empty string, which is returned and skips the
                // fallback.
                if (bundle != null && bundle.getInt("code", -1) == 0) {
                    bundle.getString("id") ?: ""
                } else {
                    null
                }
            } ?: run {
                Logger.warn("NubiaImpl getOaId: 无法获取 OAID")
                super.loadOaId()
            }
        } catch (e: Exception) {
            Logger.error("NubiaImpl getOaId 查询失败", e)
            super.loadOaId()
        }
    }

}
