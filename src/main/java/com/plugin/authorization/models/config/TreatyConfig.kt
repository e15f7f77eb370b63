package com.plugin.authorization.models.config

import android.net.Uri
import java.util.Locale

/**
 * 协议页面配置：页面参数、入口类型，以及弹窗、标题栏、底部按钮的样式
 */
data class TreatyConfig(
    val config: Config,
    val type: TreatyType,
    val dialogConfig: DialogConfig = DialogConfig.templateFullScreen(),
    val titleConfig: TitleConfig? = null,
    val bottomButtonConfig: BottomButtonConfig? = null
) {

    /**
     * 协议页面的参数，均作为查询参数传给页面
     *
     * @param version 协议页面版本
     * @param theme 页面主题，0 为默认
     * @param sdkName 游戏SDK名称
     * @param company 主体公司
     * @param gameId 游戏ID
     * @param channelId 母渠道ID
     * @param subChannelId 子渠道ID
     */
    data class Config(
        val version: Int,
        val theme: Int,
        val sdkName: String,
        val company: String,
        val gameId: Int,
        val channelId: Int,
        val subChannelId: Int
    )

    /**
     * @param isFullScreen 是否全屏，否则为窗口
     * @param background 窗口背景（drawable 名称，全屏时不用）
     * @param widthRatio 窗口宽度占屏幕的比例
     * @param heightRatio 窗口高度占屏幕的比例
     */
    data class DialogConfig(
        val isFullScreen: Boolean,
        val background: String,
        val widthRatio: Float,
        val heightRatio: Float
    ) {
        companion object {
            fun templateWindow() = DialogConfig(false, "authorization_bg_rc_solid_fff_c10_s1_a1a1a1", 0.85f, 0.7f)

            fun templateFullScreen() = DialogConfig(true, "", 1f, 1f)
        }
    }

    /**
     * 全屏时的标题栏：背景与关闭按钮均为 drawable 名称
     */
    data class TitleConfig(
        val background: String,
        val closeIcon: String,
        val closeIconWidth: Int,
        val closeIconHeight: Int,
        val topPadding: Int,
        val bottomPadding: Int,
        val startPadding: Int,
        val endPadding: Int
    )

    /**
     * 窗口时的底部按钮
     *
     * @param width 宽度，-1 为铺满
     */
    data class BottomButtonConfig(
        val background: String,
        val text: String,
        val textSize: Float,
        val textColor: String,
        val textStyle: TextStyle,
        val width: Int,
        val height: Int,
        val topMargin: Int,
        val bottomMargin: Int,
        val startMargin: Int,
        val endMargin: Int
    )

    /**
     * 协议页面地址，由 UIWebViewClient 从 assets 提供
     */
    fun loadUrl(): String {
        return "https://com.plugin.web/assets/treaty/${type.name.lowercase(Locale.ROOT)}.html?" +
            "version=${config.version}&theme=${config.theme}" +
            "&sdkName=${Uri.encode(config.sdkName)}&company=${Uri.encode(config.company)}" +
            "&gameId=${config.gameId}&channelId=${config.channelId}&subChannelId=${config.subChannelId}"
    }
}
