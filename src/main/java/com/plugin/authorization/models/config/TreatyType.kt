/*
 * Treaty kinds; loadUrl uses the lowercased name to pick the page.
 */
package com.plugin.authorization.models.config

/**
 * 协议入口类型，页面为 assets/treaty/<类型小写>.html
 */
enum class TreatyType {
    UNION_TREATY
}
