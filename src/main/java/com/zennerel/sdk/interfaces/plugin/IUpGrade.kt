package com.zennerel.sdk.interfaces.plugin

/**
 * 游戏内更新插件
 */
interface IUpGrade {

    /**
     * 是否需要游戏内更新
     */
    fun checkGameUpGrade(): Boolean

    /**
     * 展示更新
     */
    fun showUpGrade()
}
