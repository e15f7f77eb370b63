package com.zennerel.sdk.models.param

/**
 * 渠道登录得到的用户
 *
 * @property loginData 渠道登录数据（JSON 文本）
 */
data class UserParams(
    val uid: String,
    val nickname: String,
    val session: String,
    val loginData: String
)
