/*
 * Reads device identifiers from a system content provider. The AAID and VAID are looked up per app
 * id, while the OAID is not. init may replace the default app id with one from an assets JSON
 * config. Each load method queries one URI through queryIdValue and uses the base class result
 * when that returns null. isSupport checks a system property.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import com.plugin.base.utils.AssetsUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.DeviceUtils
import com.plugin.mobile.utils.Logger
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

class ViVoImpl(context: Context) : BaseImpl(context) {

    /**
     * This is the suffix for the AAID and VAID URIs. init replaces it when the config supplies
     * one.
     */
    private var mAppId: String = "100215079"

    /**
     * Takes the value column of the first row only. It returns null when query gives no cursor or
     * the cursor has no rows. getColumnIndexOrThrow throws IllegalArgumentException if the column
     * is absent. use closes the cursor on every return path.
     */
    fun queryIdValue(base: String): String? {
        return mContext.contentResolver.query(
            Uri.parse(base),
            null, null, null, null
        )?.use { cursor ->
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("value"))
            }
            return null
        }
    }

    override fun init() {
        super.init()
        val configJson = AssetsUtils.loadJsonConfig(mContext, "supplierconfig.json")
        // An empty config leaves the default app id in place.
        if(configJson.isNotEmpty()) {
            try {
                val jsonObj = JSONObject(configJson)
                // The default is used when the supplier or vivo object is missing or appid is
                // absent. A malformed file is caught below and keeps the current id.
                mAppId = jsonObj.optJSONObject("supplier")?.optJSONObject("vivo")
                    ?.optString("appid", "100215079") ?: "100215079"
            }catch(e: Exception){
                Logger.error("解析 supplierconfig.json 失败", e)
            }
        }
        Logger.debug("ViVoImpl AppId :" + mAppId)
    }

    override fun isSupport(): Boolean {
        // Only an exact "1" counts as supported.
        return DeviceUtils.loadSystemProperty("persist.sys.identifierid.supported", "0") == "1"
    }

    /**
     * 读取 AAId
     * @return String
     */
    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // With the default app id the URI ends in AAID_100215079. The OAID URI below has no app-id
        // suffix.
        return queryIdValue("content://com.vivo.vms.IdProvider/IdentifierId/AAID_$mAppId") ?: super.loadAaId()
    }

    /** 读取 OAId */
    @Throws(
        RemoteException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun loadOaId(): String {
        return queryIdValue("content://com.vivo.vms.IdProvider/IdentifierId/OAID") ?: super.loadOaId()
    }

    /** 读取 VAId */
    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        return queryIdValue("content://com.vivo.vms.IdProvider/IdentifierId/VAID_$mAppId") ?: super.loadVaId()
    }
}
