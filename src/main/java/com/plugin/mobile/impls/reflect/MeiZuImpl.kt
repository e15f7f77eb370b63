/*
 * Reads the OAID through a content provider query and returns the value column of the first row.
 * It falls back to the base class when the provider is unavailable, returns no rows, lacks the
 * column, or throws.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

class MeiZuImpl(context: Context) : BaseImpl(context) {

    override fun isSupport(): Boolean {
        // 如果OpenId SDK存在，则条件成立
        return AppUtils.getPackageInfo(mContext, "com.meizu.flyme.openidsdk") != null
    }

    override fun loadOaId(): String? {
        // 1. 构造 Uri
        val uri = Uri.parse("content://com.meizu.flyme.openidsdk/")

        // The string "oaid" is passed as the selection-arguments parameter, not as a projection or
        // a selection.
        return try {
            // 2. 发起查询
            val cursor = mContext.contentResolver.query(
                uri,
                null,
                null,
                arrayOf("oaid"),
                null
            )

            // 3. 使用 kotlin 标准库扩展 use，自动管理资源关闭
            cursor?.use {
                // An empty cursor or a missing column makes use return null, which is logged here
                // and then replaced by the base value through the elvis operator.
                if (it.moveToFirst()) {
                    // 4. 获取 "value" 列的索引
                    val index = it.getColumnIndex("value")
                    if (index != -1) {
                        it.getString(index)!!
                    } else {
                        Logger.warn("MeiZuImpl loadOaId: 未找到 OAID")
                        null
                    }
                } else {
                    Logger.warn("MeiZuImpl loadOaId: 未找到 OAID")
                    null
                }
            } ?: super.loadOaId()

        } catch (e: Exception) {
            Logger.error("MeiZuImpl loadOaId 查询失败", e)
            return super.loadOaId()
        }
    }

}
