package com.plugin.authorization.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * 日志工具类
 * 委托给 CoreLogger 实现
 */
object Logger : ILogger by CoreLogger("Authorization")
