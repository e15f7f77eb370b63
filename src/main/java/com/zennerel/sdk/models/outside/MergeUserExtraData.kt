/*
 * Carries one role's details for a given event type, with every detail field a mutable string that
 * has a default.
 */
package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.MergeExtraDataType

data class MergeUserExtraData @JvmOverloads constructor(
    @JvmField var dataType: MergeExtraDataType = MergeExtraDataType.CreateRole,
    @JvmField var serverId: String = "",
    @JvmField var serverName: String = "",
    @JvmField var roleId: String = "",
    @JvmField var roleName: String = "",
    @JvmField var roleLevel: String = "1",
    // Defaults to the current time in seconds
    @JvmField var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    @JvmField var roleBatterPower: String = "0",
    @JvmField var roleVipLevel: String = "0",
    @JvmField var roleLegion: String = "无",
    @JvmField var extension:String = ""
)
