/*
 * Builds and shows the treaty dialog from the running treaty config of TreatyController. The
 * dialog is a vertical layout: an optional title bar on top, a WebView that fills the remaining
 * height, and an optional bottom button. The theme, the window background and the window size all
 * follow dialogConfig. In full screen the dialog takes the whole window; as a window it is sized
 * as ratios of the display. Drawables are named in the config and looked up by name in the app's
 * resources, and a missing one is logged and leaves that view without a background.
 */
package com.plugin.authorization.controllers

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.plugin.authorization.models.config.TextStyle
import com.plugin.authorization.utils.Logger
import com.plugin.ui.web.UIWebViewClient

object UIController {

    /**
     * The treaty dialog of the running treaty config: a WebView with the treaty page, under a
     * title bar with a close control (full screen) or above a bottom button (window).
     */
    fun showTreaty(activity: Activity): Dialog {
        val config = TreatyController.loadRunningTreatyConfig()
        val dialogConfig = config.dialogConfig
        // The full-screen theme has no dialog frame; the other theme gives a dialog window, whose
        // size is set after setContentView below.
        val dialog = Dialog(
            activity,
            if (dialogConfig.isFullScreen) android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
            else android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar
        )
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        config.titleConfig?.let { title ->
            val bar = FrameLayout(activity).apply {
                background = loadDrawable(activity, title.background)
                setPadding(title.startPadding, title.topPadding, title.endPadding, title.bottomPadding)
            }
            // The close control shows a text cross and also takes the closeIcon drawable as its
            // background; tapping it dismisses the dialog.
            val close = TextView(activity).apply {
                text = "✕"
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#333333"))
                background = loadDrawable(activity, title.closeIcon)
                contentDescription = "关闭"
                setOnClickListener { dialog.dismiss() }
            }
            // Pinned to the end edge and centred vertically, with the configured icon width and
            // height in pixels.
            bar.addView(close, FrameLayout.LayoutParams(title.closeIconWidth, title.closeIconHeight, Gravity.END or Gravity.CENTER_VERTICAL))
            root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val webView = WebView(activity).apply {
            webViewClient = UIWebViewClient(activity)
            settings.javaScriptEnabled = true
            // TreatyConfig.loadUrl builds the URL from the treaty type and passes the config
            // values as query parameters.
            loadUrl(config.loadUrl())
        }
        // Height 0 with weight 1 makes the WebView take whatever height the title bar and bottom
        // button leave.
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        config.bottomButtonConfig?.let { button ->
            val view = TextView(activity).apply {
                text = button.text
                textSize = button.textSize
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse, so textColor must be a valid colour such as #RRGGBB.
                setTextColor(Color.parseColor(button.textColor))
                typeface = if (button.textStyle == TextStyle.Bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                gravity = Gravity.CENTER
                background = loadDrawable(activity, button.background)
                setOnClickListener { dialog.dismiss() }
            }
            // Width and height go straight into LayoutParams, so a width of -1 is MATCH_PARENT and
            // the button spans the dialog.
            root.addView(view, LinearLayout.LayoutParams(button.width, button.height).apply {
                setMargins(button.startMargin, button.topMargin, button.endMargin, button.bottomMargin)
            })
        }
        // A full-screen dialog keeps the theme's background; only a window takes the configured
        // drawable.
        if (!dialogConfig.isFullScreen) {
            root.background = loadDrawable(activity, dialogConfig.background)
        }
        dialog.setContentView(root)
        val metrics = activity.resources.displayMetrics
        // Example: on a 1080x2400 display with the templateWindow ratios 0.85 and 0.7, the window
        // is 918 by 1680 pixels, and toInt truncates any fraction.
        dialog.window?.setLayout(
            if (dialogConfig.isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else (metrics.widthPixels * dialogConfig.widthRatio).toInt(),
            if (dialogConfig.isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else (metrics.heightPixels * dialogConfig.heightRatio).toInt()
        )
        // The dialog is returned already showing, so the caller can keep it and dismiss it later.
        dialog.show()
        return dialog
    }

    /**
     * A drawable of the app looked up by name, or null when there is none.
     */
    private fun loadDrawable(activity: Activity, name: String): Drawable? {
        // getIdentifier returns 0 when no drawable of that name exists in the app's package.
        val id = activity.resources.getIdentifier(name, "drawable", activity.packageName)
        if (id == 0) {
            Logger.warn("未找到资源 : $name")
            return null
        }
        return activity.getDrawable(id)
    }
}
