/*
 * A title shown either as an icon or as text.
 */
package com.plugin.authorization.models.config

/**
 * 标题样式：图片或文字
 */
enum class TitleType {
    Icon, Text
}
