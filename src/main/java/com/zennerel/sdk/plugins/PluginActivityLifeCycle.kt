/*
 * Relays four activity callbacks (new intent, restart, state restore and focus change) to the
 * channel plug-ins by calling the method of the same name on each plug-in that
 * SdkController.forEachPlugin yields, passing the activity and arguments on unchanged.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.controllers.SdkController

/**
 * Hands activity events to every channel plug-in.
 */
object PluginActivityLifeCycle {

    fun onProxyNewIntent(activity: Activity, intent: Intent?) {
        SdkController.forEachPlugin { it.onProxyNewIntent(activity, intent) }
    }

    fun onProxyRestart(activity: Activity) {
        SdkController.forEachPlugin { it.onProxyRestart(activity) }
    }

    /**
     * Either bundle may be null and is passed through as is; each plug-in must cope with that.
     */
    fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        SdkController.forEachPlugin { it.onProxyRestoreInstanceState(activity, savedInstanceState, persistentState) }
    }

    fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        SdkController.forEachPlugin { it.onProxyWindowFocusChanged(activity, hasFocus) }
    }
}
