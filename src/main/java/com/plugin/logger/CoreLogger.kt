/*
 * Forwards each logging call, with the same arguments, to a LogCatLogger built for this instance's
 * tag.
 */
package com.plugin.logger

import com.plugin.logger.interfaces.ILogger

/**
 * 核心日志类
 * 实现 ILogger，将调用委托给 LogCatLogger
 *
 * @property tag 日志标签
 */
class CoreLogger(private val tag: String) : ILogger {

    /**
     * 延迟初始化的日志记录器实例
     */
    val logger: LogCatLogger by lazy {
        // Created on first use, so a CoreLogger made at startup builds its LogCatLogger only when
        // something is first logged.
        LogCatLogger(tag)
    }

    override fun assertMessage(message: String) {
        logger.assertMessage(message)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        logger.error(message, exception, throwable)
    }

    override fun info(message: String) {
        logger.info(message)
    }

    override fun verbose(message: String) {
        logger.verbose(message)
    }

    override fun warn(message: String) {
        logger.warn(message)
    }
}
