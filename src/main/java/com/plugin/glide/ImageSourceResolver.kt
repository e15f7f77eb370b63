package com.plugin.glide

import android.content.Context
import com.plugin.glide.utils.Logger

/**
 * 图片来源解析器
 * 统一处理 URL、资源名称、资源 ID 的解析
 */
object ImageSourceResolver {

    /**
     * 解析图片来源，自动判断类型并返回 ImageSource
     *
     * @param source 图片来源（可以是 String URL、Int 资源 ID、String 资源名称）
     * @param context Android Context
     * @return ImageSource 对象，或 null 表示无法识别
     */
    fun resolve(source: Any, context: Context): ImageSource? {
        return try {
            when (source) {
                is Int -> {
                    // 资源 ID
                    if (source > 0) {
                        ImageSource.ResourceId(source)
                    } else {
                        Logger.warn("无效的资源 ID: $source")
                        null
                    }
                }
                is String -> {
                    if (isValidUrl(source)) {
                        // 有效的 URL
                        ImageSource.Url(source)
                    } else {
                        // 其他字符串，尝试作为资源名称处理
                        val resourceId = getResourceIdByName(source, context)
                        if (resourceId != null) {
                            ImageSource.ResourceId(resourceId)
                        } else {
                            Logger.warn("无法找到资源: $source")
                            null
                        }
                    }
                }
                else -> {
                    Logger.warn("不支持的图片来源类型: ${source.javaClass.simpleName}")
                    null
                }
            }
        } catch (e: Exception) {
            Logger.error("解析图片来源失败: $source", e, e)
            null
        }
    }

    /**
     * 检查字符串是否是有效的 URL
     */
    private fun isValidUrl(text: String): Boolean {
        return (text.startsWith("http://", ignoreCase = true) ||
                text.startsWith("https://", ignoreCase = true))
    }

    /**
     * 通过资源名称获取 drawable 资源 ID
     *
     * @param name 资源名称，如 "ic_launcher"
     * @param context Android Context
     * @return 资源 ID，失败则返回 null
     */
    private fun getResourceIdByName(
        name: String,
        context: Context
    ): Int? {
        return try {
            // Checked first so an empty name never reaches getIdentifier; this return leaves the
            // whole function with null.
            if (name.isEmpty()) {
                Logger.warn("资源名称为空")
                return null
            }

            val resources = context.resources
            val packageName = context.packageName

            Logger.debug("ImageSourceResolver 开始解析资源: name=$name, package=$packageName")

            // 尝试从应用的 package 中查找资源
            val resourceId = resources.getIdentifier(name, "drawable", packageName)

            // getIdentifier reports no match as 0, so any other value is a drawable of this
            // package; other packages are not searched.
            if (resourceId != 0) {
                // The id is logged in decimal and hex, e.g. 2131230720 (0x7f080000).
                Logger.debug("资源名称解析成功: $name -> $resourceId (0x${Integer.toHexString(resourceId)})")
                resourceId
            } else {
                Logger.warn("资源名称解析失败: $name, package=$packageName")
                try {
                    val resourceType = resources.getResourceTypeName(resourceId)
                    Logger.debug("资源类型: $resourceType")
                } catch (e: Exception) {
                    // 查询资源类型失败时忽略
                }
                null
            }
        } catch (e: Exception) {
            // Any exception in the lookup becomes null after logging, so resolve treats it like a
            // missing resource.
            Logger.warn("资源名称解析失败: $name")
            Logger.error("解析异常详情", e, e)
            null
        }
    }
}
