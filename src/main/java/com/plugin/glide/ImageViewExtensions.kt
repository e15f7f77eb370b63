package com.plugin.glide

import android.widget.ImageView

/**
 * ImageView 扩展函数
 * 提供直接在 ImageView 上调用的图片加载方法
 */

/**
 * 加载图片到 ImageView
 *
 * 支持三种图片来源：
 * - HTTP/HTTPS 网络 URL
 * - 本地资源名称（如 "ic_launcher"）
 * - Android 资源 ID（如 R.drawable.ic_launcher）
 *
 * @param source 图片来源（支持 String URL、String 资源名称、Int 资源 ID）
 * @param placeholder 加载占位图资源 ID
 * @param errorImage 加载失败时显示的图片资源 ID
 * @param cornerRadius 圆角半径（像素单位）
 * @param crossFade 是否启用淡入淡出动画
 */
fun ImageView.loadImage(
    source: Any,
    placeholder: Int? = null,
    errorImage: Int? = null,
    cornerRadius: Int = 0,
    crossFade: Boolean = true
) {
    // Arguments are passed by position, so their order must match the ImageLoadOptions constructor
    // parameters.
    val options = ImageLoadOptions(
        placeholder,
        errorImage,
        cornerRadius,
        crossFade
    )
    ImageLoader.load(this, source, options)
}

/**
 * 加载图片到 ImageView（使用 ImageLoadOptions）
 *
 * 支持三种图片来源：
 * - HTTP/HTTPS 网络 URL
 * - 本地资源名称（如 "ic_launcher"）
 * - Android 资源 ID（如 R.drawable.ic_launcher）
 *
 * @param source 图片来源（支持 String URL、String 资源名称、Int 资源 ID）
 * @param options 加载配置选项
 */
fun ImageView.loadImage(
    source: Any,
    options: ImageLoadOptions
) {
    // This overload lets one ImageLoadOptions instance be reused across several views.
    ImageLoader.load(this, source, options)
}

/**
 * 加载 GIF 图片到 ImageView
 *
 * @param source 图片来源（支持 String URL、String 资源名称、Int 资源 ID）
 * @param placeholder 加载占位图资源 ID
 * @param errorImage 加载失败时显示的图片资源 ID
 * @param useCache 是否使用缓存
 */
fun ImageView.loadGif(
    source: Any,
    placeholder: Int? = null,
    errorImage: Int? = null,
    useCache: Boolean = false
) {
    // useCache defaults to false for GIFs, so callers must pass true explicitly to ask for
    // caching.
    ImageLoader.loadGif(this, source, placeholder, errorImage, useCache)
}
