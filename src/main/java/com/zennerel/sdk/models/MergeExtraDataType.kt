/*
 * Unlike the newer enum, this one adds None, which MergeUserExtraData uses as its default.
 */
package com.zennerel.sdk.models

/**
 * 旧版角色信息类型，改为使用 [com.zennerel.sdk.models.type.MergeExtraDataType]
 */
enum class MergeExtraDataType {
    SelectServer, CreateRole, EnterGame, LevelUp, ExitGame, None
}
