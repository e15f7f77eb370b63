/*
 * Builds Gson instances from one set of switches and pretty-prints raw JSON text. createGson maps
 * each flag onto a GsonBuilder call and registers any supplied adapters. createGsonWithAdapter
 * forwards to it with a one-entry adapter map. formatJson parses text into a tree and writes it
 * back through a pretty-printing instance. Each call builds a new Gson, and none is cached.
 */
package com.plugin.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * 简单 Gson 工具封装，用统一入口创建常用 Gson 实例。
 */
object GsonUtils {

    private const val DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * 创建一个通用 [Gson] 实例。
     *
     * 支持的开关：
     * - [serializeNulls]：是否序列化 null 字段（默认 true）
     * - [prettyPrinting]：是否格式化 JSON 输出（默认 false）
     * - [datePattern]：默认时间格式（默认 `yyyy-MM-dd HH:mm:ss`）
     * - [disableHtmlEscaping]：是否关闭 HTML 转义（默认 true）
     * - [complexMapKeySerialization]：允许对象作为 Map key 序列化（默认 true）
     * - [excludeFieldsWithoutExpose]：只序列化带 @Expose 的字段（默认 false）
     * - [typeAdapters]：注册自定义类型适配器（默认空）
     *
     * ```kotlin
     * val gson = GsonUtils.createGson(prettyPrinting = true)
     * ```
     */
    fun createGson(
        serializeNulls: Boolean = true,
        prettyPrinting: Boolean = false,
        datePattern: String = DEFAULT_DATE_PATTERN,
        disableHtmlEscaping: Boolean = true,
        complexMapKeySerialization: Boolean = true,
        excludeFieldsWithoutExpose: Boolean = false,
        typeAdapters: Map<Type, Any> = emptyMap()
    ): Gson {
        val builder = GsonBuilder().apply {
            if (serializeNulls) serializeNulls()
            if (prettyPrinting) setPrettyPrinting()
            // Unlike the other switches, the date pattern is applied on every call, so Date values
            // use this pattern by default.
            setDateFormat(datePattern)
            if (disableHtmlEscaping) disableHtmlEscaping()
            if (complexMapKeySerialization) enableComplexMapKeySerialization()
            if (excludeFieldsWithoutExpose) excludeFieldsWithoutExposeAnnotation()
            // 注册自定义适配器
            typeAdapters.forEach { (type, adapter) ->
                registerTypeAdapter(type, adapter)
            }
        }
        return builder.create()
    }

    /**
     * 便捷注册单个类型适配器（内部仍调用统一入口）。
     */
    fun createGsonWithAdapter(
        type: Type,
        adapter: Any,
        serializeNulls: Boolean = true,
        prettyPrinting: Boolean = false,
        datePattern: String = DEFAULT_DATE_PATTERN,
        disableHtmlEscaping: Boolean = true,
        complexMapKeySerialization: Boolean = true,
        excludeFieldsWithoutExpose: Boolean = false
    ): Gson {
        return createGson(
            serializeNulls = serializeNulls,
            prettyPrinting = prettyPrinting,
            datePattern = datePattern,
            disableHtmlEscaping = disableHtmlEscaping,
            complexMapKeySerialization = complexMapKeySerialization,
            excludeFieldsWithoutExpose = excludeFieldsWithoutExpose,
            typeAdapters = mapOf(type to adapter)
        )
    }

    /**
     * ✅ 格式化 JSON 字符串
     *
     * @param json 原始 JSON 字符串
     * @return 格式化后的字符串，如果为 null 或空白则返回空字符串
     */
    fun formatJson(json: String?): String {
        // Blank or null input yields an empty string, and malformed text makes JsonParser throw.
        // For example, {"a":null,"b":"<x>"} becomes a two-space-indented object that keeps "a":
        // null and leaves <x> unescaped, because the defaults keep nulls and turn off HTML
        // escaping.
        return json?.takeIf { it.isNotBlank() }?.let {
            val jsonElement = JsonParser.parseString(json)
            createGson(prettyPrinting = true).toJson(jsonElement)
        } ?: ""
    }
}
