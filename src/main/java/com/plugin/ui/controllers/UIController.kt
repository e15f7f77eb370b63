/*
 * Tracks the resumed activity through the application's lifecycle callbacks and shows at most one
 * non-cancelable loading dialog over it. The activity is held only through a weak reference. When
 * the current activity is destroyed, the reference is cleared and its dialog is dismissed. init
 * must run before showLoading can find any activity.
 */
package com.plugin.ui.controllers

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.plugin.ui.utils.Logger
import java.lang.ref.WeakReference

/**
 * Shows the loading dialog over the current activity, which it follows through the application's
 * activity callbacks.
 */
object UIController : Application.ActivityLifecycleCallbacks {

    private var mCurrentActivity: WeakReference<Activity>? = null
    private var mLoadingDialog: Dialog? = null

    fun init(application: Application) {
        // Unregistering first stops a repeated init from registering the same callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun showLoading(message: String = "") {
        val activity = mCurrentActivity?.get()
        if (activity == null || activity.isFinishing) {
            Logger.warn("showLoading , 没有可用的 Activity")
            return
        }
        // Any earlier loading dialog is dismissed before the new one is built, so only one exists
        // at a time.
        dismissLoading()
        val content = LinearLayout(activity).apply {
            gravity = Gravity.CENTER
            setPadding(40, 40, 40, 40)
            addView(ProgressBar(activity))
            if (message.isNotEmpty()) addView(TextView(activity).apply { text = message })
        }
        mLoadingDialog = Dialog(activity).apply {
            setCancelable(false)
            setContentView(content)
            show()
        }
    }

    fun dismissLoading() {
        // Only a dialog that is showing gets dismissed, but the reference is dropped either way.
        mLoadingDialog?.takeIf { it.isShowing }?.dismiss()
        mLoadingDialog = null
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // When another activity is destroyed, the current activity and the dialog are left alone.
        if (mCurrentActivity?.get() == activity) {
            dismissLoading()
            mCurrentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
