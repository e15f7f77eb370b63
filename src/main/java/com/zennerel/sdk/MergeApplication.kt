/*
 * Static hooks that the game's Application calls from its own callbacks to start the SDK's pieces
 * in a set order.
 */
package com.zennerel.sdk

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.cynera.base.MsaSdk
import com.plugin.ui.controllers.UIController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.utils.MergeLogger

/**
 * The game's Application extends this and calls the static proxy hooks from its own callbacks.
 */
open class MergeApplication : Application() {

    companion object {

        @JvmStatic
        fun onProxyAttachBaseContext(application: Application, context: Context) {
            // Application.attachBaseContext runs before onCreate, so the device-id SDK gets its
            // context before onProxyCreate runs.
            MsaSdk.attachBaseContext(context)
        }

        @JvmStatic
        fun onProxyCreate(application: Application, context: Context) {
            // createPlugins must come before onApplicationCreate, which reaches the advertise
            // plug-in through the list of created plug-ins; UIController starts tracking
            // activities before any of them resumes.
            UIController.init(application)
            SdkController.createPlugins(context)
            SdkController.onApplicationCreate(application, context)
            MsaSdk.init()
        }

        @JvmStatic
        fun onProxyTerminate(application: Application) {
            SdkController.releaseAdvertise()
        }

        @JvmStatic
        fun onProxyConfigurationChanged(application: Application, configuration: Configuration) {
            MergeLogger.debug("onProxyConfigurationChanged , $configuration")
        }
    }
}
