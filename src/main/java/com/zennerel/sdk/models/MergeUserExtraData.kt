package com.zennerel.sdk.models

/**
 * 旧版角色信息，改为使用 [com.zennerel.sdk.models.outside.MergeUserExtraData]
 */
data class MergeUserExtraData(
    var dataType: MergeExtraDataType = MergeExtraDataType.None,
    var serverId: String = "",
    var serverName: String = "",
    var roleId: String = "",
    var roleName: String = "",
    var roleLevel: String = "1",
    var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    var roleBatterPower: String = "0",
    var roleVipLevel: String = "0",
    var roleLegion: String = "无",
    var extension: String = ""
)
