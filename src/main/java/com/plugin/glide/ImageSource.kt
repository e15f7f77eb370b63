/*
 * Models the accepted image source kinds as a sealed class with three cases. Each case checks its
 * value in init, so an invalid value throws IllegalArgumentException at construction.
 */
package com.plugin.glide

/**
 * 图片来源
 */
sealed class ImageSource {
    /**
     * 资源 ID（如 R.drawable.xxx）
     */
    data class ResourceId(val id: Int) : ImageSource() {
        init {
            require(id > 0) { "资源 ID 必须大于 0: $id" }
        }
    }

    /**
     * URL（网络图片）
     */
    data class Url(val url: String) : ImageSource() {
        init {
            require(url.isNotEmpty()) { "URL 不能为空" }
            require(url.startsWith("http://", ignoreCase = true) || 
                    url.startsWith("https://", ignoreCase = true)) {
                "URL 必须以 http:// 或 https:// 开头: $url"
            }
        }
    }

    /**
     * 资源名称
     */
    data class ResourceName(val name: String) : ImageSource() {
        init {
            require(name.isNotEmpty()) { "资源名称不能为空" }
        }
    }
}
