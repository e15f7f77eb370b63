/*
 * The five role report stages, with no None value, unlike the old enum.
 */
package com.zennerel.sdk.models.type

/**
 * 角色信息类型
 */
enum class MergeExtraDataType {
    SelectServer, CreateRole, EnterGame, LevelUp, ExitGame
}
