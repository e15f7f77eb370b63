/*
 * Holds the settings for an authorization dialog as one data model, split into global switches,
 * the dialog frame, title, content text, footer, buttons and a list of permission entries. Each
 * section class carries Gson field names and, except DialogConfig, fallback values given either as
 * parameter defaults or by a no-argument constructor. The companion's default_() builds a complete
 * config from those fallbacks. parse() starts from that object and swaps in each section it can
 * read from a JSON string, so the caller gets a fully populated config even when sections are
 * missing or broken. In both default_() and parse(), the dialog frame goes through templateBottom
 * or templateCenter.
 */
package com.plugin.authorization.models.config

import com.google.gson.annotations.SerializedName
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.dp2px
import org.json.JSONObject

/**
 *
 * @Description: 授权认证配置项
 *
 */
data class AuthorizationConfig(
    @SerializedName("config") var config: Config,
    @SerializedName("dialog") var dialogConfig: DialogConfig,
    @SerializedName("title") var titleConfig: TitleConfig = TitleConfig(),
    @SerializedName("content") var contentConfig: ContentConfig = ContentConfig(),
    @SerializedName("footer") var footerConfig: FooterConfig = FooterConfig(),
    @SerializedName("permission") val permissionList: MutableList<PermissionConfig> = mutableListOf(),
    @SerializedName("button") var buttonConfig: ButtonConfig = ButtonConfig(),
) {

    /**
     *
     * 全局配置
     *
     * @param isShowPreAuthorization 开关配置，默认开启
     */
    data class Config(
        @SerializedName("gameLauncherActivity") var gameLauncherActivity: String = "",
        @SerializedName("channelSplashActivity") var channelSplashActivity: String = "",
        @SerializedName("preAuthorization") var isShowPreAuthorization: Boolean = true,
        @SerializedName("requestPermission") var isNeedRequestPermission: Boolean = false,
        @SerializedName("channelPermissionActivity") var channelPermissionActivity: String = "",
        @SerializedName("isShowWindowTreaty") var isShowWindowTreaty: Boolean = false,
        @SerializedName("treatyButtonBackground") var treatyButtonBackground: String = "issue_bg_rc_gradient_theme_c10_s1_fff",
    ) {
        /**
         * Spells out all seven fields in declaration order, with the string values wrapped in
         * single quotes, so the nested section prints on one line inside
         * AuthorizationConfig.toString().
         */
        override fun toString(): String {
            return "Config(gameLauncherActivity='$gameLauncherActivity', channelSplashActivity='$channelSplashActivity', " +
                    "isShowPreAuthorization=$isShowPreAuthorization, isNeedRequestPermission=$isNeedRequestPermission, " +
                    "channelPermissionActivity='$channelPermissionActivity', isShowWindowTreaty=$isShowWindowTreaty, " +
                    "treatyButtonBackground='$treatyButtonBackground')"
        }
    }

    /**
     *
     * 授权弹窗的配置项
     *
     * @param gravity 显示位置
     * @param background 弹窗背景
     * @param topPadding  弹窗距离上边距离
     * @param bottomPadding 弹窗距离下边距离
     * @param startPadding 左边距离
     * @param endPadding 右边距离
     */
    data class DialogConfig(
        @SerializedName("gravity") var gravity: DialogGravity,
        @SerializedName("background") var background: String,
        @SerializedName("topPadding") var topPadding: Int,
        @SerializedName("bottomPadding") var bottomPadding: Int,
        @SerializedName("startPadding") var startPadding: Int,
        @SerializedName("endPadding") var endPadding: Int,
    ) {
        /**
         * These templates fix the frame look for each gravity. Callers pass in a config only to
         * carry its gravity over, since copy replaces every other field.
         */
        companion object {
            /**
             * For a bottom dialog, the top and side paddings are 10 and the bottom padding is 30,
             * each passed through dp2px, with a background for rounded top corners. For example,
             * any input with gravity Bottom comes out with bottomPadding equal to 30.dp2px().
             */
            fun templateBottom(config: DialogConfig) = config.copy(
                background = "authorization_bg_rc_solid_fff_rt_10_lt_10_s1_a1a1a1",
                topPadding = 10.dp2px(),
                bottomPadding = 30.dp2px(),
                startPadding = 10.dp2px(),
                endPadding = 10.dp2px()
            )

            /**
             * A centred dialog gets equal padding of 15.dp2px() on all four sides and a background
             * for all-round corners. The incoming background and paddings are discarded.
             */
            fun templateCenter(config: DialogConfig) = config.copy(
                background = "authorization_bg_rc_solid_fff_c10_s1_a1a1a1",
                topPadding = 15.dp2px(),
                bottomPadding = 15.dp2px(),
                startPadding = 15.dp2px(),
                endPadding = 15.dp2px()
            )
        }
    }

    /**
     *
     * 标题配置项
     *
     * @param type 展示的样式
     * @param icon 若为图片，则读取资源图像文件数据
     * @param iconWidth 图片资源的宽度
     * @param iconHeight 图片资源的高度
     * @param title 若为文字，则为文字内容
     * @param textSize 文字大小
     * @param textColor 文字颜色
     * @param textStyle 文字样式
     */
    data class TitleConfig(
        @SerializedName("type") var type: TitleType,
        @SerializedName("icon") var icon: String,
        @SerializedName("iconWidth") var iconWidth: Int,
        @SerializedName("iconHeight") var iconHeight: Int,
        @SerializedName("title") var title: String,
        @SerializedName("textSize") var textSize: Float,
        @SerializedName("textColor") var textColor: String,
        @SerializedName("textStyle") var textStyle: TextStyle,
    ) {
        /**
         * Supplies the default title used by default_() and by the primary constructor's default
         * argument: a bold text title at size 14, colour #333333, with a 30-by-30 icon size run
         * through dp2px.
         */
        constructor() : this(
            TitleType.Text,
            "issue_float_view",
            30.dp2px(),
            30.dp2px(),
            "用户及隐私政策说明",
            14f,
            "#333333",
            TextStyle.Bold
        )

    }

    /**
     *
     * 授权内容文案
     *
     * @param mainContent 主要文案
     * @param confirmContent 特殊文案，用于进行下一步，询问是否确定
     * @param textSize 文字大小
     * @param textStyle 文字样式
     * @param textColor 文字颜色
     * @param confirmTextGravity 文字位置
     * @param highlightColor 特殊标签的色值
     */
    data class ContentConfig(
        @SerializedName("mainContent") var mainContent: String,
        @SerializedName("confirmContent") var confirmContent: String,
        @SerializedName("textSize") var textSize: Float,
        @SerializedName("textStyle") var textStyle: TextStyle,
        @SerializedName("textColor") var textColor: String,
        @SerializedName("confirmTextGravity") var confirmTextGravity: Int,
        @SerializedName("highlightColor") var highlightColor: String,
    ) {
        /**
         * Default content has empty main and confirm texts, so nothing shows until the JSON fills
         * them. It uses gravity 0, normal weight at size 12, and a highlight colour given as a
         * resource-style name rather than a hex value.
         */
        constructor() : this(
            "",
            "",
            12f,
            TextStyle.Normal,
            "#666666",
            0,
            "issue_theme_high_light"
        )
    }

    /**
     *
     * 权限文案配置项
     */
    data class PermissionConfig(
        @SerializedName("icon") var icon: String,
        @SerializedName("iconSize") var iconSize: Int,
        @SerializedName("title") var title: String,
        @SerializedName("titleTextSize") var titleTextSize: Float,
        @SerializedName("titleTextColor") var titleTextColor: String,
        @SerializedName("titleTextStyle") var titleTextStyle: TextStyle,
        @SerializedName("content") var content: String,
        @SerializedName("contentTextSize") var contentTextSize: Float,
        @SerializedName("contentTextColor") var contentTextColor: String,
    ) {
        /**
         * The only no-argument way to build a permission entry. default_() leaves the list empty,
         * so these values apply only where code creates a PermissionConfig without arguments.
         */
        constructor() : this(
            "",
            30.dp2px(),
            "",
            12f,
            "#333333",
            TextStyle.Bold,
            "",
            10f,
            "#666666"
        )
    }

    /**
     *
     * 页脚信息配置项
     *
     * @param isVisibility 是否显示
     * @param content 内容信息
     * @param textSize 文字大小
     * @param textStyle 文字样式
     * @param textColor 文字颜色
     */
    data class FooterConfig(
        @SerializedName("isVisibility") var isVisibility: Boolean = false,
        @SerializedName("content") var content: String,
        @SerializedName("textSize") var textSize: Float,
        @SerializedName("textStyle") var textStyle: TextStyle,
        @SerializedName("textColor") var textColor: String,
    ) {
        /**
         * The footer is hidden by default (isVisibility false), yet it still carries ready text
         * and styling, so setting only isVisibility on the defaults is enough to show it.
         */
        constructor() : this(
            false,
            "阅读并同意上述协议后，请点击【同意并继续】开始游戏。",
            12f,
            TextStyle.Bold,
            "#000000"
        )
    }

    /**
     *
     * 按钮配置项
     *
     * @param cancelText 取消按钮的文案
     * @param cancelBackground 取消按钮的背景
     * @param exitText 退出按钮的文案
     * @param exitBackground 退出按钮的背景
     * @param submitText 确定按钮的文案
     * @param submitBackground 确定按钮的背景
     */
    data class ButtonConfig(
        @SerializedName("cancelText") var cancelText: String,
        @SerializedName("cancelBackground") var cancelBackground: String,
        @SerializedName("exitText") var exitText: String,
        @SerializedName("exitBackground") var exitBackground: String,
        @SerializedName("submitText") var submitText: String,
        @SerializedName("submitBackground") var submitBackground: String,
    ) {
        /**
         * Default labels and backgrounds for the three buttons. Cancel and exit share the same
         * background name, and submit uses the same gradient name as
         * Config.treatyButtonBackground.
         */
        constructor() : this(
            "不同意",
            "authorization_bg_rc_solid_a1a1a1_c10",
            "退出游戏",
            "authorization_bg_rc_solid_a1a1a1_c10",
            "同意并授权",
            "issue_bg_rc_gradient_theme_c10_s1_fff"
        )
    }

    /**
     * Prints one labelled line per section, in a fixed order that ends with the permission list.
     * That order differs from the constructor order.
     */
    override fun toString(): String {
        return "全局配置=$config\n" +
                "弹窗配置=$dialogConfig\n" +
                "标题配置=$titleConfig\n" +
                "文案配置=$contentConfig\n" +
                "底部文案配置=$footerConfig\n" +
                "按钮配置=$buttonConfig\n" +
                "权限配置列表=$permissionList"
    }



    /**
     * default_() and parse() are the two ways this code builds a ready AuthorizationConfig.
     */
    companion object {

        /**
         * Each call returns a new object with its own empty permission list, so parse() can mutate
         * the result without touching any other config.
         */
        fun default_() = AuthorizationConfig(
            config = Config(),
            dialogConfig = DialogConfig.templateBottom(DialogConfig(DialogGravity.Bottom, "", 0, 0, 0, 0)),
            titleConfig = TitleConfig(),
            contentConfig = ContentConfig(),
            footerConfig = FooterConfig(),
            permissionList = mutableListOf(),
            buttonConfig = ButtonConfig(),
        )

        /**
         * Builds a config from a JSON string one section at a time, starting from default_(). A
         * section that is absent, null or fails to parse keeps its default, and a failure in one
         * section does not affect the others.
         */
        fun parse(data: String): AuthorizationConfig {
            // JSONObject throws on text that is not a valid JSON object, and this line sits
            // outside every runCatching, so malformed input reaches the caller instead of yielding
            // defaults.
            val json = JSONObject(data)
            // Every section not reassigned below keeps the value built by default_().
            val parseData = default_()
            // 解析全局配置
            runCatching {
                // has() alone would accept a key whose value is JSON null; isNull() rules that out
                // so such a section is skipped instead of parsed.
                if (json.has("config") && !json.isNull("config")) {
                    GsonUtils.createGson().fromJson(json.get("config").toString(), Config::class.java)
                } else null
            }.getOrNull()?.let {
                // The whole section object is replaced. Fields missing from the JSON do not fall
                // back one by one to the values from default_().
                parseData.config = it
            }
            // 解析弹窗配置
            runCatching {
                if (json.has("dialog") && !json.isNull("dialog")) {
                    // Whatever background and paddings this object contains are parsed but then
                    // dropped by the template chosen below.
                    GsonUtils.createGson().fromJson(json.get("dialog").toString(), DialogConfig::class.java)
                } else null
            }.getOrNull()?.takeIf { it.gravity != null }?.let {
                // Both templates overwrite the background and all four paddings, so only gravity
                // from the "dialog" object takes effect. A missing or unknown gravity, which Gson
                // leaves null, keeps the default dialog.
                parseData.dialogConfig = when (it.gravity) {
                    // For example, if the dialog object's gravity parses to Bottom and its
                    // topPadding is 99, the result still has topPadding 10.dp2px().
                    DialogGravity.Bottom -> DialogConfig.templateBottom(it)
                    // This when has no else branch, so it compiles only while these two cases
                    // cover every DialogGravity value. Adding a gravity means adding a template
                    // here.
                    DialogGravity.Center -> DialogConfig.templateCenter(it)
                }
            }
            // 解析标题配置
            runCatching {
                if (json.has("title") && !json.isNull("title")) {
                    GsonUtils.createGson().fromJson(json.get("title").toString(), TitleConfig::class.java)
                } else null
            }.getOrNull()?.let {
                // As with the other sections, a parsed title replaces the default title wholesale.
                parseData.titleConfig = it
            }
            // 解析文案配置
            runCatching {
                if (json.has("content") && !json.isNull("content")) {
                    GsonUtils.createGson().fromJson(json.get("content").toString(), ContentConfig::class.java)
                } else null
            }.getOrNull()?.let {
                // Absent or unreadable content leaves the empty default texts in place.
                parseData.contentConfig = it
            }
            // 解析底部文案配置
            runCatching {
                if (json.has("footer") && !json.isNull("footer")) {
                    GsonUtils.createGson().fromJson(json.get("footer").toString(), FooterConfig::class.java)
                } else null
            }.getOrNull()?.let {
                // Replacing the footer wholesale also replaces isVisibility with the value Gson
                // produced for it.
                parseData.footerConfig = it
            }
            // 解析按钮配置
            runCatching {
                if (json.has("button") && !json.isNull("button")) {
                    GsonUtils.createGson().fromJson(json.get("button").toString(), ButtonConfig::class.java)
                } else null
            }.getOrNull()?.let {
                parseData.buttonConfig = it
            }
            // 解析权限配置
            runCatching {
                // getJSONArray throws when "permission" is present but not an array. runCatching
                // turns that into null, which keeps the empty default list.
                if (json.has("permission") && !json.isNull("permission")) {
                    // Gson reads the array into Array<PermissionConfig>, and the result is copied
                    // into a mutable list for the step below.
                    GsonUtils.createGson()
                        .fromJson(json.getJSONArray("permission").toString(), Array<PermissionConfig>::class.java)
                        .toMutableList()
                } else null
            }.getOrNull()?.let {
                // permissionList is a val, so its contents are replaced in place instead of
                // assigning a new list. A JSON empty array leaves the list empty.
                parseData.permissionList.clear()
                parseData.permissionList.addAll(it)
            }

            // This is the object built by default_() above, with only the sections that parsed
            // successfully swapped in.
            return parseData
        }
    }


}
