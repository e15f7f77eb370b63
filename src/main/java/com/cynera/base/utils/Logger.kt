/*
 * Passes every ILogger call unchanged to one CoreLogger created with the tag "Msa", so all
 * messages from this module carry that tag.
 */
package com.cynera.base.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {

    /**
     * Created once with the object and shared by all methods.
     */
    private val delegate : CoreLogger = CoreLogger("Msa")

    override fun assertMessage(message: String) {
        delegate.assertMessage(message)
    }

    override fun debug(message: String) {
        delegate.debug(message)
    }

    override fun error(
        message: String,
        exception: Exception?,
        throwable: Throwable?
    ) {
        delegate.error(message, exception, throwable)
    }

    override fun info(message: String) {
        delegate.info(message)
    }

    override fun verbose(message: String) {
        delegate.verbose(message)
    }

    override fun warn(message: String) {
        delegate.warn(message)
    }

}
