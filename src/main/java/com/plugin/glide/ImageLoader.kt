/*
 * Wraps Glide so callers can load an image into an ImageView through one entry point, with a
 * separate path for GIFs. load resolves the raw source through ImageSourceResolver and waits until
 * the view has a non-zero size. performLoad then builds RequestOptions from ImageLoadOptions and
 * starts a Glide request that carries a shared logging listener. Failures before Glide takes over
 * go to handleLoadError, which logs and sets the error drawable directly. Failures during the
 * request are logged by the listener, and Glide shows the configured error drawable. loadGif
 * builds its own options and listener and does not use ImageLoadOptions.
 */
package com.plugin.glide

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.plugin.glide.utils.Logger

/**
 * 图片加载器
 * 封装 Glide 加载逻辑，提供统一的图片加载接口
 */
object ImageLoader {

    /**
     * 构建请求选项
     */
    private fun buildRequestOptions(options: ImageLoadOptions): RequestOptions {
        // Each field of ImageLoadOptions maps onto one Glide option, and both cache settings are
        // set explicitly in either branch below.
        val requestOptions = RequestOptions()

        // 设置占位图
        options.placeholder?.let {
            requestOptions.placeholder(it)
        }

        // 设置错误图
        options.errorImage?.let {
            requestOptions.error(it)
        }

        // 设置圆角
        if (options.cornerRadius > 0) {
            val pixels = dpToPx(options.cornerRadius)
            // CenterCrop runs before RoundedCorners, so the image is first cropped to fill the
            // view and the corners are rounded on the cropped bitmap. A radius of 0 skips both
            // transforms, so this code does not center-crop the image in that case.
            requestOptions.transform(CenterCrop(), RoundedCorners(pixels))
        }

        // 未启用缓冲动画时禁用动画
        if (!options.crossFade) {
            // When crossFade is true nothing is added here, and whatever transition Glide uses by
            // default is kept.
            requestOptions.dontAnimate()
        }

        // 设置是否跳过缓存
        if (options.skipMemoryCache) {
            // 跳过内存缓存和磁盘缓存
            requestOptions.skipMemoryCache(true)
            // Turning off both caches makes every call fetch and decode the image again.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            // 默认行为：使用所有缓存策略（内存 + 磁盘）
            requestOptions.skipMemoryCache(false)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        }

        // 设置超时时间（15秒）
        requestOptions.timeout(15000)

        return requestOptions
    }

    /**
     * 创建 RequestListener（统一用于所有图片源类型）
     * @param imageView ImageView 实例，用于强制刷新
     * @param source 原始图片源（用于日志）
     */
    private fun createRequestListener(imageView: ImageView, source: Any): RequestListener<Drawable> {
        // A new listener is created for each request. It captures the view and the caller's
        // original source, so log lines show what the caller passed as well as the resolved model.
        return object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // With a null exception the summary falls back to the fixed unknown-error text.
                // Each root cause message goes through toString, so a cause with no message prints
                // as "null".
                val errorMsg = e?.let {
                    "${it.message}, rootCauses: ${it.rootCauses.joinToString { cause -> cause.message.toString() }}"
                } ?: "未知错误"
                Logger.error("图片加载失败: source=$source, model=$model, error=$errorMsg", e, e)
                e?.rootCauses?.forEachIndexed { index, cause ->
                    val causeMsg = cause.message ?: "无错误信息"
                    // The safe cast passes null for a root cause that is a Throwable but not an
                    // Exception, such as an Error.
                    Logger.error("  根因[$index]: ${cause.javaClass.simpleName} - $causeMsg", cause as? Exception, cause)
                }
                return false // 返回 false 让 Glide 继续处理（显示错误图）
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                Logger.debug("图片加载成功: source=$source, model=$model, dataSource=$dataSource, drawableSize=${resource.intrinsicWidth}x${resource.intrinsicHeight}, viewSize=${imageView.width}x${imageView.height}")

                // 强制刷新 ImageView
                imageView.post {
                    Logger.debug("强制刷新 ImageView: ${imageView.width}x${imageView.height}")
                    // This is posted, so the layout and redraw run after Glide has set the
                    // drawable on the target. Glide does that only after this method returns
                    // false.
                    imageView.requestLayout()
                    imageView.invalidate()
                }

                return false // 返回 false 让 Glide 继续处理
            }
        }
    }

    /**
     * dp 转 px（内部方法）
     */
    private fun dpToPx(dp: Int): Int {
        // Uses the system display density. For example, 10 dp at density 2.625 gives 26.25, which
        // toInt truncates to 26 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * 统一错误处理，记录详细日志（内部方法）
     * @param imageView 目标 ImageView
     * @param source 原始图片源（用于日志）
     * @param error 错误信息
     * @param options 加载选项（用于获取错误图）
     */
    private fun handleLoadError(
        imageView: ImageView,
        source: Any,
        error: String,
    options: ImageLoadOptions
    ) {
        // Used only on paths where no Glide request is delivering an error drawable.
        Logger.error("图片加载失败: $source, 原因: $error", null, null)
        options.errorImage?.let {
            try {
                // A failure to set the drawable is only logged, so load and performLoad never
                // throw to the caller.
                imageView.setImageResource(it)
            } catch (e: Exception) {
                Logger.error("设置错误图失败", e, e)
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageView 目标 ImageView
     * @param source 图片来源（R.mipmap.xxx、R.drawable.xxx、URL 或资源名称字符串 "xxx"）
     * @param options 加载选项（可选，不传则使用默认值）
     */
    fun load(
        imageView: ImageView,
        source: Any,
        options: ImageLoadOptions = ImageLoadOptions()
    ) {
        try {
            Logger.debug("ImageLoader.load() 开始加载: source=$source, viewSize=${imageView.width}x${imageView.height}")
            // Only the application context is handed to the resolver, not the view's own context.
            val context = imageView.context.applicationContext

            // 解析图片来源
            val imageSource = ImageSourceResolver.resolve(source, context)
            // An unresolvable source ends the call after the error drawable is set, and Glide is
            // never invoked.
            if (imageSource == null) {
                handleLoadError(imageView, source, "无法解析图片来源", options)
                return
            }
            Logger.debug("ImageLoader.load() 资源解析成功: $imageSource")

            // 检查 ImageView 尺寸，如果为 0，等待布局完成后再加载
            if (imageView.width == 0 || imageView.height == 0) {
                Logger.warn("ImageView 尺寸为 0，等待布局完成: ${imageView.width}x${imageView.height}")
                // 使用 post 等待布局完成
                imageView.post {
                    performLoad(imageView, imageSource, source, options)
                }
            } else {
                performLoad(imageView, imageSource, source, options)
            }
        } catch (e: Exception) {
            // Catches failures from resolving and logging, and from performLoad when it runs
            // synchronously.
            handleLoadError(imageView, source, "图片加载异常: ${e.message}", options)
            Logger.error("图片加载异常: ${e.message}", e, e)
        }
    }

    /**
     * 执行实际的图片加载操作（内部方法）
     * @param imageView 目标 ImageView
     * @param imageSource 解析后的图片来源
     * @param originalSource 原始图片源（用于日志和错误处理）
     * @param options 加载选项
     */
    private fun performLoad(
        imageView: ImageView,
        imageSource: ImageSource,
        originalSource: Any,
        options: ImageLoadOptions
    ) {
        try {
            Logger.debug("ImageLoader.performLoad() 开始: $imageSource, viewSize=${imageView.width}x${imageView.height}")
            // Options are rebuilt on every call, so each load reflects the ImageLoadOptions it was
            // given.
            val requestOptions = buildRequestOptions(options)

            // The when covers every subclass of the sealed ImageSource. Only ResourceId and Url
            // start a Glide request.
            when (imageSource) {
                is ImageSource.ResourceId -> {
                    Logger.debug("ImageLoader 加载资源 ID: ${imageSource.id}")
                    // Glide.with(imageView) ties the request to the view's lifecycle host.
                    // into(imageView) replaces any earlier request on the same view.
                    Glide.with(imageView)
                        .load(imageSource.id)
                        .apply(requestOptions)
                        .listener(createRequestListener(imageView, originalSource))
                        .into(imageView)
                }

                is ImageSource.Url -> {
                    Logger.debug("ImageLoader 加载 URL: ${imageSource.url}")
                    Glide.with(imageView)
                        .load(imageSource.url)
                        .apply(requestOptions)
                        .listener(createRequestListener(imageView, originalSource))
                        .into(imageView)
                }

                is ImageSource.ResourceName -> {
                    // 资源名称应该在 resolve 时已转换为 ResourceId，这里不应该出现
                    handleLoadError(imageView, originalSource, "资源名称未正确转换", options)
                }
            }
        } catch (e: Exception) {
            Logger.error("ImageLoader.performLoad() 异常: ${e.message}", e, e)
            handleLoadError(imageView, originalSource, "执行加载异常: ${e.message}", options)
        }
    }

    /**
     * 加载 GIF 图片
     *
     * @param imageView 目标 ImageView
     * @param source 图片来源（R.drawable.xxx 资源ID 或 URL）
     * @param placeholder 占位图资源ID（可选）
     * @param errorImage 错误图资源ID（可选）
     * @param useCache 是否使用缓存，默认 false（不使用缓存）
     */
    fun loadGif(
        imageView: ImageView,
        source: Any,
        placeholder: Int? = null,
        errorImage: Int? = null,
        useCache: Boolean = false
    ) {
        try {
            // 加载前先设置占位图
            placeholder?.let { imageView.setImageResource(it) }

            // Because placeholder is also set on the view just above, it is visible even before
            // Glide starts the request.
            val requestOptions = RequestOptions().apply {
                placeholder?.let { placeholder(it) }
                errorImage?.let { error(it) }
                // 使用 RGB_565 解码格式
                format(DecodeFormat.PREFER_RGB_565)
                // useCache affects only the disk cache. The memory cache is turned off further
                // down whatever this flag is.
                if (useCache) {
                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                } else {
                    diskCacheStrategy(DiskCacheStrategy.NONE)
                }
                timeout(15000)
            }

            // 处理资源 ID
            val loadSource: Any = when (source) {
                is Int -> {
                    // 使用 Uri 方式加载资源 ID
                    val context = imageView.context
                    Uri.parse("android.resource://${context.packageName}/$source")
                }
                else -> source
            }

            // 使用 asGif() 加载 GIF
            Glide.with(imageView)
                .asGif()
                .load(loadSource)
                .apply(requestOptions)
                .skipMemoryCache(true) // 总是跳过内存缓存
                .transition(GenericTransitionOptions.withNoTransition()) // 禁用过渡动画（dontAnimate 会禁用 GIF 解码）
                .listener(object : RequestListener<GifDrawable> {
                    // Besides logging, this posts the error drawable to the view directly.
                    // Returning false also lets Glide apply the error drawable from
                    // requestOptions.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.error("GIF 加载失败: $source", e, e)
                        errorImage?.let {
                            // 确保在主线程更新 UI
                            imageView.post {
                                imageView.setImageResource(it)
                            }
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.debug("GIF 加载成功: $source, 数据源: $dataSource")
                        // 强制刷新 ImageView
                        imageView.post {
                            // This is posted for the same reason as in the shared listener: the
                            // layout pass runs after Glide sets the GifDrawable.
                            imageView.requestLayout()
                            imageView.invalidate()
                        }
                        return false
                    }
                })
                .into(imageView)
        } catch (e: Exception) {
            // This catches synchronous failures only. The error drawable is set directly, and a
            // second failure is just logged.
            Logger.error("GIF 加载异常: $source, 原因: ${e.message}", e, e)
            errorImage?.let {
                try {
                    imageView.setImageResource(it)
                } catch (e2: Exception) {
                    Logger.error("设置错误图失败", e2, e2)
                }
            }
        }
    }
}
