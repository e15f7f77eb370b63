package com.zennerel.sdk.models.config

/**
 * 分享配置（分享已废弃）
 */
class MergeShareConfig
