package com.zennerel.sdk.models.outside

/**
 * @property serverId 服务器id
 * @property serverName 服务器名称
 * @property roleId 角色id
 * @property roleName 角色名称
 * @property roleLevel 角色等级
 * @property roleCreateTime 创建角色的时间戳
 * @property roleBatterPower 角色战力
 * @property roleLegion 当玩家处于邦派状态时，此字段需填写为玩家所处的邦派名字，如果未处于任何邦派，则填写为:无邦派
 * @property roleVipLevel vip等级
 */
data class  MergeCustomData @JvmOverloads constructor(
    @JvmField var eventId: String = "",
    @JvmField var eventName: String = "",
    @JvmField var eventContent: String = "",
    @JvmField var eventSource: String = "",
    @JvmField var eventPurpose: String = "",
    @JvmField var serverId: String = "",
    @JvmField var serverName: String = "",
    @JvmField var roleId: String = "",
    @JvmField var roleName: String = "",
    @JvmField var roleLevel: String = "",
    @JvmField var roleCreateTime: String = (System.currentTimeMillis() / 1000).toString(),
    @JvmField var roleBatterPower: String = "0",
    @JvmField var roleLegion: String = "军团",
    @JvmField var roleVipLevel: String = "0"
)
