package com.plugin.base.utils

import android.content.Context
import android.content.res.Configuration

object ScreenUtils {

    @JvmStatic
    fun isScreenPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * The status bar's height in px, or 0 when the system does not say.
     */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
