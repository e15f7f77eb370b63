package com.plugin.glide

/**
 * 图片加载选项配置
 *
 * @param placeholder 占位图资源 ID
 * @param errorImage 错误图资源 ID
 * @param cornerRadius 圆角半径（dp）
 * @param crossFade 是否启用缓冲动画
 * @param skipMemoryCache 是否跳过缓存（同时跳过内存缓存和磁盘缓存，下次加载仍会重新获取）
 */
data class ImageLoadOptions(
    val placeholder: Int? = null,
    val errorImage: Int? = null,
    val cornerRadius: Int = 0,
    val crossFade: Boolean = true,
    val skipMemoryCache: Boolean = false
) {
    init {
        // A negative radius throws IllegalArgumentException here, so no request is ever built with
        // one. Zero means no rounding.
        require(cornerRadius >= 0) { "圆角半径不能为负数: $cornerRadius" }
    }
}
