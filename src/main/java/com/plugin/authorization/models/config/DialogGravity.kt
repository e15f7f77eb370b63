/*
 * Two positions a dialog can take: bottom or centre.
 */
package com.plugin.authorization.models.config

/**
 * 弹窗显示位置
 */
enum class DialogGravity {
    Bottom, Center
}
