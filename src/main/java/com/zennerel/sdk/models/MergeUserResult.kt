package com.zennerel.sdk.models

/**
 * 登录结果
 *
 * @property extension 渠道登录数据（JSON 文本）
 */
data class MergeUserResult(
    var userId: String = "",
    var token: String = "",
    var sdkUserName: String = "",
    var extension: String = ""
)
