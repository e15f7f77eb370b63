/*
 * Normal or bold text; UIController maps Bold to DEFAULT_BOLD.
 */
package com.plugin.authorization.models.config

/**
 * 文字样式
 */
enum class TextStyle {
    Normal, Bold
}
