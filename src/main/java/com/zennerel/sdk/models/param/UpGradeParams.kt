package com.zennerel.sdk.models.param

/**
 * 游戏内更新参数（由插件配置的 initParams 经 Gson 解析）
 *
 * @property isUpGradeGame_2 初始化时是否需要更新
 * @property downloadUrl 新版本下载地址
 * @property upGradeContent 更新弹窗展示的文字
 */
data class UpGradeParams(
    val isUpGradeGame_2: Boolean = false,
    val downloadUrl: String = "",
    val upGradeContent: String = ""
)
