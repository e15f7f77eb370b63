package com.zennerel.sdk.models

/**
 * 旧版自定义事件，改为使用 [com.zennerel.sdk.models.outside.MergeCustomData]
 */
data class MergeCustomData(
    var eventId: String = "",
    var eventName: String = "",
    var eventContent: String = "",
    var eventSource: String = "",
    var eventPurpose: String = "",
    var serverId: String = "",
    var serverName: String = "",
    var roleId: String = "",
    var roleName: String = "",
    var roleLevel: String = "",
    var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    var roleBatterPower: String = "0",
    var roleLegion: String = "军团",
    var roleVipLevel: String = "0"
)
