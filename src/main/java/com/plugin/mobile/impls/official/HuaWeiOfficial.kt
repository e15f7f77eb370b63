/*
 * Supplies the OAID from the Huawei HMS advertising-identifier client: init() marks the instance
 * ready and fetches the info into the volatile mInfo on one background thread, which loadOaId()
 * reads later.
 */
package com.plugin.mobile.impls.official

import android.content.Context
import android.os.RemoteException
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executors

class HuaWeiOfficial(context: Context) : BaseImpl(context) {

    @Volatile
    private var mInfo: AdvertisingIdClient.Info? = null

    override fun init() {
        super.init()
        Executors.newSingleThreadExecutor().run {
            execute { mInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.applicationContext) }
            // The worker ends once the fetch is done.
            shutdown()
        }
    }

    override fun isSupport(): Boolean {
        // Checks availability only if the class is found; otherwise the base check throws before
        // init() or returns false.
        return (ClassUtils.findClass("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                && AdvertisingIdClient.isAdvertisingIdAvailable(mContext.applicationContext)
                ) || super.isSupport()
    }

    @Throws(
        RemoteException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun loadOaId(): String {
        val oaId = mInfo?.id
        // A fetch still pending, a null id and an empty id all fall back to the base method, which
        // returns "unKnown" once init() has run.
        return if (oaId.isNullOrEmpty()) {
            super.loadOaId()
        } else oaId
    }
}
