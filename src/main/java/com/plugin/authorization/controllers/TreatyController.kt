/*
 * Keeps the treaty state for the whole process: a key-value map read from a properties asset, an
 * authorization config parsed from a JSON asset, and the running treaty config built from manifest
 * metadata and those properties. init fills all three. loadTreatyUrl and showTreaty call init
 * first if either config is unset, then swap the running config for a copy carrying the requested
 * type. showTreaty also sets the dialog, title and button layout in that copy before handing off
 * to UIController with only the activity. The two getters fall back to defaults without reading
 * any asset.
 */
package com.plugin.authorization.controllers

import android.app.Activity
import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.models.config.TextStyle
import com.plugin.authorization.models.config.TreatyConfig
import com.plugin.authorization.models.config.TreatyType
import com.plugin.authorization.utils.Logger
import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ScreenUtils

//
// Description: 协议中心管控 - 管控加载默认协议配置、根据入口类型、加载对应的配置、对应的Url
//
object TreatyController {

    // 配置参数的映射表
    private val mPropertiesConfig = mutableMapOf<String, String>()

    // 预授权 配置值
    private lateinit var mAuthorizationConfig: AuthorizationConfig

    // 协议 配置值
    private lateinit var mRunningTreatyConfig: TreatyConfig

    // 加载对应配置、对应的 Url
    @JvmStatic
    fun loadTreatyUrl(activity: Activity, type: TreatyType): String {
        // Either lateinit field may still be unset here. init then reloads the properties and both
        // configs, and any running config already set is replaced.
        if (!::mAuthorizationConfig.isInitialized || !::mRunningTreatyConfig.isInitialized) {
            Logger.warn("TreatyController 未初始化，自动补执行 init(activity)")
            init(activity)
        }
        // copy keeps every other setting of the current config, so a layout left by an earlier
        // showTreaty call stays in place and only the type changes.
        mRunningTreatyConfig = mRunningTreatyConfig.copy(type = type)
        val url = mRunningTreatyConfig.loadUrl()
        Logger.debug("读取的协议配置 --> ${mRunningTreatyConfig}\nUrl : $url")
        return url
    }

    // 显示协议页面
    @JvmStatic
    fun showTreaty(activity: Activity, type: TreatyType, isRedPacket: Boolean = false, isWindow: Boolean = false, buttonBackground: String = if (isRedPacket) "issue_bg_rc_gradient_red_packet_c10_s1_fff" else "issue_bg_rc_gradient_theme_c10_s1_fff") {
        if (!::mAuthorizationConfig.isInitialized || !::mRunningTreatyConfig.isInitialized) {
            Logger.warn("TreatyController 未初始化，自动补执行 init(activity)")
            init(activity)
        }
        var dialogConfig: TreatyConfig.DialogConfig
        var titleConfig: TreatyConfig.TitleConfig? = null
        var bottomButtonConfig: TreatyConfig.BottomButtonConfig? = null
        // Window mode uses a bottom confirm button and no title bar. Full-screen mode uses a title
        // bar with a close icon and no button, so one of the two configs stays null.
        if (isWindow) {
            dialogConfig = TreatyConfig.DialogConfig.templateWindow()
            bottomButtonConfig = TreatyConfig.BottomButtonConfig(
                buttonBackground,
                "确定",
                12f,
                "#ffffff",
                TextStyle.Normal,
                -1,
                DimensionsUtils.dp2px(dp = 35),
                DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10)
            )
        } else {
            dialogConfig = TreatyConfig.DialogConfig.templateFullScreen()
            // In portrait the title's top value is the status bar height, which keeps it below the
            // status bar. In landscape it is a fixed 10 dp.
            val isPortrait = ScreenUtils.isScreenPortrait(activity)
            titleConfig = TreatyConfig.TitleConfig(
                if (isRedPacket) "issue_bg_rc_gradient_red_packet" else "issue_bg_rc_gradient_theme",
                "authorization_close_white",
                DimensionsUtils.dp2px(activity, 30),
                DimensionsUtils.dp2px(activity, 30),
                if (isPortrait) ScreenUtils.getStatusHeight(activity) else DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10),
                DimensionsUtils.dp2px(activity, 10)
            )
        }

        // The null title or button is written as well, so switching between window and full-screen
        // mode leaves no stale part from the previous call.
        mRunningTreatyConfig = mRunningTreatyConfig.copy(
            type = type,
            dialogConfig = dialogConfig,
            titleConfig = titleConfig,
            bottomButtonConfig = bottomButtonConfig
        )
        Logger.debug("运行的协议配置 --> $mRunningTreatyConfig")
        // Only the activity is passed; the layout chosen above reaches this call only through the
        // shared running config.
        UIController.showTreaty(activity)
    }

    // 初始化
    fun init(activity: Activity) {
        // 初始化 Properties 配置
        mPropertiesConfig.clear()
        // The map is cleared first so a repeated init drops keys missing from the file. A null
        // result leaves the map empty, and getIntProperty then returns its defaults.
        AssetsUtils.loadAssetPropConfig(activity, "merge_developer_config.properties")?.forEach { (k, v) -> mPropertiesConfig[k] = v }
        Logger.debug("配置参数的映射表 : $mPropertiesConfig")

        // 初始化 预授权 配置
        mAuthorizationConfig = AuthorizationConfig.default_()
        val jsonString = AssetsUtils.loadJsonConfig(activity, "AuthorizationConfig.json")
        if (jsonString.isNotEmpty()) {
            // Invalid JSON logs an error and falls back to the default. An empty string skips
            // parsing and keeps the default assigned just above.
            mAuthorizationConfig = runCatching { AuthorizationConfig.parse(jsonString) }
                .getOrElse { e ->
                    Logger.error("解析预授权配置失败，回退到默认配置", throwable = e)
                    AuthorizationConfig.default_()
                }
            Logger.debug("预授权配置 : \n$mAuthorizationConfig")
        } else {
            Logger.warn("未找到预授权配置，回退到默认配置")
        }

        // 初始化 协议 配置
        mRunningTreatyConfig = buildDefaultConfig(activity = activity)
        Logger.debug("协议配置 : $mRunningTreatyConfig")
    }

    // 获取 预授权 配置值
    fun loadAuthorizationConfig(): AuthorizationConfig {
        // This fallback never reads the JSON asset. The value stays default until init runs and
        // overwrites it.
        if (!::mAuthorizationConfig.isInitialized) {
            Logger.warn("预授权配置未初始化，回退到默认配置")
            mAuthorizationConfig = AuthorizationConfig.default_()
        }
        return mAuthorizationConfig
    }

    // 获取 协议 运行配置值
    fun loadRunningTreatyConfig(): TreatyConfig {
        if (!::mRunningTreatyConfig.isInitialized) {
            Logger.warn("运行协议配置未初始化，回退到默认配置")
            // No activity is available here, so metadata lookups are skipped and the name "SDK"
            // and sub-channel 0 are used.
            mRunningTreatyConfig = buildDefaultConfig(activity = null)
        }
        return mRunningTreatyConfig
    }

    /**
     * 构造默认协议配置
     */
    private fun buildDefaultConfig(activity: Activity?): TreatyConfig {
        // 默认配置 - 由 MetaData 读取的值
        val sdkName = activity?.let { MetaDataUtils.loadMetaData(it, key = "SdkName", defaultValue = "SDK") } ?: "SDK" // 游戏SDK名称
        // With a null activity the same values as the metadata defaults are used, so both paths
        // agree.
        val company = activity?.let { MetaDataUtils.loadMetaData(it, key = "Company", defaultValue = "某公司") } ?: "某公司" // 主体公司
        val subChannelId = activity?.let { MetaDataUtils.loadMetaData(it, key = "subChannelId", defaultValue = 0) } ?: 0 // 子渠道ID

        // 默认配置 - 由 Properties 读取的值
        val gid = getIntProperty("GAME_APP_ID", -1) // 游戏ID
        // A missing MERGE_CHANNEL_ID gives 2, and so does a non-numeric value such as "abc", which
        // is also logged.
        val mcid = getIntProperty("MERGE_CHANNEL_ID", 2) // 母渠道ID

        return TreatyConfig(
            TreatyConfig.Config(1, 0, sdkName, company, gid, mcid, subChannelId),
            TreatyType.UNION_TREATY // 协议入口类型，默认为聚合协议
        )
    }

    // Properties 读取配置值，缺失时直接使用默认值，非法数字时告警后使用默认值
    private fun getIntProperty(key: String, default: Int): Int {
        val value = mPropertiesConfig[key] ?: return default
        // toIntOrNull rejects surrounding spaces, so "12" gives 12 but " 12" logs a warning and
        // returns the default. A warning is logged only in this invalid-number case.
        return value.toIntOrNull() ?: default.also {
            Logger.warn("配置项 $key 不是合法数字，回退默认值 $default")
        }
    }

}
