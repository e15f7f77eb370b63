package com.plugin.base.utils

import android.content.Context
import java.util.Properties

object AssetsUtils {

    /**
     * The text of an asset file, or "" when it cannot be read.
     */
    @JvmStatic
    fun loadJsonConfig(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Logger.warn("loadJsonConfig ==> $fileName : ${e.message}")
            ""
        }
    }

    /**
     * The key-value pairs of a properties asset, or null when it cannot be read.
     */
    @JvmStatic
    fun loadAssetPropConfig(context: Context, fileName: String): Map<String, String>? {
        return try {
            val properties = Properties()
            context.assets.open(fileName).bufferedReader().use { properties.load(it) }
            properties.stringPropertyNames().associateWith { properties.getProperty(it) }
        } catch (e: Exception) {
            Logger.warn("loadAssetPropConfig ==> $fileName : ${e.message}")
            null
        }
    }

    /**
     * A PEM certificate shipped in the assets, or "" when it is missing.
     */
    @JvmStatic
    fun loadPemFromAssetFile(context: Context, fileName: String): String {
        return loadJsonConfig(context, fileName)
    }
}
