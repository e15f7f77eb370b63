/*
 * Contract for an advertising plugin. It sets up from init params, shows ads with an optional
 * listener, hooks into Application creation for plugin-based apps, and releases itself when done.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Application
import android.content.Context
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import org.json.JSONException

interface IAdvertise {

    companion object {
        /**
         * Fixed plugin type value for implementations of this interface.
         */
        const val PLUGIN_TYPE = 3
    }

    /**
     * 初始化广告
     */
    @Throws(JSONException::class)
    fun initAdvertise(initParams: AdvertiseInitParams)

    /**
     * 显示广告
     */
    fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener?)

    /**
     * 添加应用创建事件，来处理插件化的 Application
     */
    fun onApplicationCreate(application: Application, context: Context)

    /**
     * 释放广告插件
     */
    fun releaseAdvertise()
}
