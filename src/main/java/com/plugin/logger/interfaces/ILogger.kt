/*
 * Logging contract of the modules' loggers: six levels, with error taking an optional exception
 * and throwable.
 */
package com.plugin.logger.interfaces

/**
 * 日志接口，各模块的 Logger 都实现它
 */
interface ILogger {
    fun assertMessage(message: String)
    fun debug(message: String)
    fun error(message: String, exception: Exception? = null, throwable: Throwable? = null)
    fun info(message: String)
    fun verbose(message: String)
    fun warn(message: String)
}
