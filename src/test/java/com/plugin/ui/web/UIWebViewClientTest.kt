/*
 * Robolectric tests for UIWebViewClient, which decides where links go, serves bundled assets,
 * cancels SSL errors and holds back images until a page finishes. Setup registers two activities
 * in the shadow package manager, one for tel: and one for the zxing scheme, so external links have
 * somewhere to resolve. started() pops the next started activity intent. Each check therefore
 * consumes that intent, and null means nothing was launched since the last check.
 */
package com.plugin.ui.web

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.plugin.authorization.request
import com.plugin.ui.controllers.UIController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UIWebViewClientTest {

    private lateinit var activity: Activity
    private lateinit var webView: WebView
    private lateinit var client: UIWebViewClient

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        webView = WebView(activity)
        client = UIWebViewClient(activity)
        // an app for tel: and one for intent: links to a package
        val packageManager = shadowOf(activity.packageManager)
        // Each filter takes ACTION_VIEW with the BROWSABLE and DEFAULT categories, so these two
        // schemes resolve while weixin:, used below, has no handler.
        listOf("tel" to "com.example.dialer", "zxing" to "com.example.scanner").forEach { (scheme, pkg) ->
            val component = ComponentName(pkg, "$pkg.Main")
            packageManager.addActivityIfNotPresent(component)
            packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }
    }

    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun linksStayOpenOutsideOrAreRefused() {
        // An https link returns true and is loaded in the same WebView; no other activity is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://localhost/page"))
        assertEquals("https://localhost/page", shadowOf(webView).lastLoadedUrl)
        assertNull(started())

        client.shouldOverrideUrlLoading(webView, "tel:10086")
        val dial = started()
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:10086", dial.dataString)
        // The intent launched for a tel: link carries NEW_TASK and the BROWSABLE category.
        assertTrue(dial.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(dial.hasCategory(Intent.CATEGORY_BROWSABLE))

        // The intent: URI names a package, an explicit component and a launchFlags value. The
        // checks below show the component dropped, the package kept, both URI grant flags clear,
        // and NEW_TASK plus BROWSABLE set.
        client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.evil/.Steal;launchFlags=0x3;end")
        val scan = started()
        assertNull(scan.component)
        assertEquals("com.example.scanner", scan.`package`)
        assertEquals(0, scan.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        assertTrue(scan.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(scan.hasCategory(Intent.CATEGORY_BROWSABLE))

        // A loading dialog is shown first so the refusal path can be seen to dismiss it.
        UIController.showLoading("加载中")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // A javascript: URL is refused: no activity starts, a toast appears once the looper runs,
        // and the loading dialog is dismissed.
        client.shouldOverrideUrlLoading(webView, "javascript:alert(1)")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
        assertEquals("当前链接无法打开", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // A scheme that no installed app handles also starts nothing, but shows a different toast
        // text.
        client.shouldOverrideUrlLoading(webView, "weixin://dl/business")
        assertNull(started())
        assertEquals("未找到可处理当前链接的应用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun assetsAreServedSslErrorsCancelAndImagesWaitForThePage() {
        // A request for the assets path on this host is answered from the app's assets, so the
        // body is the bundled properties file.
        val page = client.shouldInterceptRequest(webView, request("https://com.plugin.web/assets/merge_developer_config.properties"))!!
        assertTrue(page.data.bufferedReader().readText().contains("MERGE_CHANNEL_ID=9"))

        val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
        // A null SslError is enough here; the handler shadow records that cancel was called.
        client.onReceivedSslError(webView, handler, null)
        assertTrue(shadowOf(handler).wasCancelCalled())

        // onPageStarted turns automatic image loading off and blocks network images;
        // onPageFinished turns both back, so images load only once the page has finished.
        client.onPageStarted(webView, "https://localhost/page", null)
        assertFalse(webView.settings.loadsImagesAutomatically)
        assertTrue(webView.settings.blockNetworkImage)
        client.onPageFinished(webView, "https://localhost/page")
        assertTrue(webView.settings.loadsImagesAutomatically)
        assertFalse(webView.settings.blockNetworkImage)
    }
}
