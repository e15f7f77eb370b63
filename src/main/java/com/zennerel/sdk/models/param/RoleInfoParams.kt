package com.zennerel.sdk.models.param

import com.zennerel.sdk.models.outside.MergeUserExtraData

/**
 * 提交的角色信息
 */
data class RoleInfoParams(val extraData: MergeUserExtraData)
