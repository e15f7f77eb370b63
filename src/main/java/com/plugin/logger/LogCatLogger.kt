/*
 * Writes each ILogger level to the platform log under one fixed tag. assertMessage goes to
 * Log.wtf, and every other level goes to its matching Log call.
 */
package com.plugin.logger

import android.util.Log
import com.plugin.logger.interfaces.ILogger

/**
 * 将日志写入 android.util.Log
 *
 * @property tag 日志标签
 */
class LogCatLogger(private val tag: String) : ILogger {

    override fun assertMessage(message: String) {
        Log.wtf(tag, message)
    }

    override fun debug(message: String) {
        Log.d(tag, message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        // Log.e takes a single Throwable, so the exception is used when both are given and the
        // throwable is used otherwise.
        Log.e(tag, message, exception ?: throwable)
    }

    override fun info(message: String) {
        Log.i(tag, message)
    }

    override fun verbose(message: String) {
        Log.v(tag, message)
    }

    override fun warn(message: String) {
        Log.w(tag, message)
    }
}
