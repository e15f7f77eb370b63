package com.plugin.base.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object DimensionsUtils {

    /**
     * dp to px with the context's display metrics, or the system's without a context.
     */
    @JvmStatic
    @JvmOverloads
    fun dp2px(context: Context? = null, dp: Int): Int {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    @JvmStatic
    fun getPhoneWidthPixels(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}

/**
 * dp to px with the system's display metrics.
 */
fun Int.dp2px(): Int = DimensionsUtils.dp2px(dp = this)
