/*
 * Lifecycle plug-in base that replaces the empty hooks of ChannelProxyBase with debug logging and
 * nothing else. SdkController.forEachPlugin forwards only four of these hooks: activity results,
 * configuration changes, permission results and saved state. The new-intent, restart, restore and
 * focus hooks are not called anywhere in SdkController.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.utils.MergeLogger

/**
 * The channel's lifecycle plug-in: logs every activity event it receives.
 */
abstract class ChannelProxyActivityLifeCycle : ChannelProxyBase() {

    /**
     * Only the request and result codes are logged; the intent data is not.
     */
    override fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        MergeLogger.debug("LifeCycle --> onProxyActivityResult , requestCode : $requestCode , resultCode : $resultCode")
    }

    override fun onProxyNewIntent(activity: Activity, intent: Intent?) {
        MergeLogger.debug("LifeCycle --> onProxyNewIntent , $intent")
    }

    override fun onProxyRestart(activity: Activity) {
        MergeLogger.debug("LifeCycle --> onProxyRestart")
    }

    /**
     * The contents of neither bundle are logged, only that a restore happened.
     */
    override fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        MergeLogger.debug("LifeCycle --> onProxyRestoreInstanceState")
    }

    override fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        MergeLogger.debug("LifeCycle --> onProxyWindowFocusChanged , $hasFocus")
    }

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {
        MergeLogger.debug("LifeCycle --> onProxyConfigurationChanged")
    }

    /**
     * Only the request code is logged; the permissions and grant results are not.
     */
    override fun onProxyRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MergeLogger.debug("LifeCycle --> onProxyRequestPermissionsResult , requestCode : $requestCode")
    }

    override fun onProxySaveInstanceState(activity: Activity, bundle: Bundle) {
        MergeLogger.debug("LifeCycle --> onProxySaveInstanceState")
    }
}
