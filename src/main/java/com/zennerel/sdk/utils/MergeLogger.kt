package com.zennerel.sdk.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * 聚合 SDK 日志，委托给 CoreLogger
 */
object MergeLogger : ILogger by CoreLogger("Merge")
