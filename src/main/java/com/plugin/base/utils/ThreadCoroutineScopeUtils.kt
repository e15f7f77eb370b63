package com.plugin.base.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main (UI) thread.
 */
object ThreadCoroutineScopeUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Posted to the main looper, from any thread.
     */
    @JvmStatic
    fun runOnUIThread(block: () -> Unit) {
        mainHandler.post(block)
    }

    @JvmStatic
    fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed(block, delayMillis)
    }
}
