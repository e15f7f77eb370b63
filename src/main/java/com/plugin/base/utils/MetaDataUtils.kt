/*
 * Reads typed values from manifest meta-data, checking a given activity's entries before the
 * application's. loadAllMetaData queries PackageManager and refreshes two caches: one volatile
 * bundle for the application and a map of activity bundles keyed by simple class name. The
 * loadMetaData overloads differ only in the Bundle getter they call. Each reads the activity
 * cache, loading it on a miss, and fills the application cache only while it is null.
 */
package com.plugin.base.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import kotlin.jvm.JvmStatic
import java.util.concurrent.ConcurrentHashMap

object MetaDataUtils {

    @Volatile
    private var applicationMetaDataCache: Bundle? = null

    private val activityMetaDataCacheMap = ConcurrentHashMap<String, Bundle>()

    /**
     * Always re-queries PackageManager and overwrites the matching cache, so it also serves as a
     * refresh. An activity without meta-data ends with no cache entry and a null result.
     */
    @JvmStatic
    fun loadAllMetaData(context: Context, activityClass: Class<*>? = null): Bundle? {
        val packageManager = context.packageManager
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES
            } else {
                PackageManager.GET_META_DATA
            }

        return if (activityClass != null) {
            // Keys use simpleName, so two activities with the same simple name in different
            // packages share one cache slot.
            val simpleName = activityClass.simpleName
            activityMetaDataCacheMap.remove(simpleName)
            // getActivityInfo throws PackageManager.NameNotFoundException when the class is not a
            // declared component, and that is not caught here.
            val activityInfo = packageManager.getActivityInfo(
                ComponentName(context, activityClass),
                flag
            )
            // ConcurrentHashMap 不接受 null 值，没有 meta-data 的 Activity 不写入缓存
            val metaData: Bundle? = activityInfo.metaData
            if (metaData != null) {
                activityMetaDataCacheMap[simpleName] = metaData
            }
            activityMetaDataCacheMap[simpleName]
        } else {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, flag)
            // This stores null when the application has no meta-data, so the null checks in
            // loadMetaData then reload on every call.
            applicationMetaDataCache = applicationInfo.metaData
            applicationMetaDataCache
        }
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Boolean): Boolean {
        Logger.debug("loadMetaData Boolean -> key : $key , defaultValue : $defaultValue , activityClass : $activityClass")
        if (activityClass != null) {
            val simpleName = activityClass.simpleName
            val metaDataBundle =
                activityMetaDataCacheMap[simpleName] ?: loadAllMetaData(context, activityClass)
            // An activity value wins only if its bundle has the key. For example, if the key is
            // absent for the activity, true for the application, and the default is false, the
            // result is true from the application step.
            if (metaDataBundle != null && metaDataBundle.containsKey(key)) {
                // Bundle getters return defaultValue when the stored value has another type, such
                // as a manifest number read as Boolean.
                return metaDataBundle.getBoolean(key, defaultValue)
            }
        }
        if (applicationMetaDataCache == null) {
            applicationMetaDataCache = loadAllMetaData(context)
        }
        return applicationMetaDataCache?.takeIf { it.containsKey(key) }?.getBoolean(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: String): String {
        Logger.debug("loadMetaData String -> key : $key , defaultValue : $defaultValue , activityClass : $activityClass")
        if (activityClass != null) {
            val simpleName = activityClass.simpleName
            val metaDataBundle =
                activityMetaDataCacheMap[simpleName] ?: loadAllMetaData(context, activityClass)
            if (metaDataBundle != null && metaDataBundle.containsKey(key)) {
                // getString also returns defaultValue when the key is present but maps to null.
                return metaDataBundle.getString(key, defaultValue)
            }
        }
        if (applicationMetaDataCache == null) {
            applicationMetaDataCache = loadAllMetaData(context)
        }
        return applicationMetaDataCache?.takeIf { it.containsKey(key) }?.getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Int): Int {
        Logger.debug("loadMetaData Int -> key : $key , defaultValue : $defaultValue , activityClass : $activityClass")
        if (activityClass != null) {
            val simpleName = activityClass.simpleName
            val metaDataBundle =
                activityMetaDataCacheMap[simpleName] ?: loadAllMetaData(context, activityClass)
            if (metaDataBundle != null && metaDataBundle.containsKey(key)) {
                return metaDataBundle.getInt(key, defaultValue)
            }
        }
        if (applicationMetaDataCache == null) {
            applicationMetaDataCache = loadAllMetaData(context)
        }
        return applicationMetaDataCache?.takeIf { it.containsKey(key) }?.getInt(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Long): Long {
        Logger.debug("loadMetaData Long -> key : $key , defaultValue : $defaultValue , activityClass : $activityClass")
        if (activityClass != null) {
            val simpleName = activityClass.simpleName
            val metaDataBundle =
                activityMetaDataCacheMap[simpleName] ?: loadAllMetaData(context, activityClass)
            if (metaDataBundle != null && metaDataBundle.containsKey(key)) {
                // A manifest integer is stored as Int and is not widened here, so for such a key
                // getLong returns defaultValue.
                return metaDataBundle.getLong(key, defaultValue)
            }
        }
        if (applicationMetaDataCache == null) {
            applicationMetaDataCache = loadAllMetaData(context)
        }
        return applicationMetaDataCache?.takeIf { it.containsKey(key) }?.getLong(key, defaultValue) ?: defaultValue
    }
}
