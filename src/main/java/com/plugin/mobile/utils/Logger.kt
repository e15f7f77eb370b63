package com.plugin.mobile.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * mobile 模块内部日志门面。
 * 当前实现为 [CoreLogger] 的简单代理。
 */
object Logger : ILogger by CoreLogger("Mobile")
