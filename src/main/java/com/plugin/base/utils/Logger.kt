/*
 * Logging entry point for this module: every ILogger call is passed unchanged to one shared
 * CoreLogger created with "Base".
 */
package com.plugin.base.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {
    private val delegate = CoreLogger("Base")
    override fun assertMessage(message: String) = delegate.assertMessage(message)
    override fun debug(message: String) = delegate.debug(message)
    override fun error(message: String, exception: Exception?, throwable: Throwable?) =
        delegate.error(message, exception, throwable)

    override fun info(message: String) = delegate.info(message)
    override fun verbose(message: String) = delegate.verbose(message)
    override fun warn(message: String) = delegate.warn(message)
}
