/*
 * Robolectric tests for TreatyController and AuthorizationConfig. Before each test the
 * controller's cached static configs are cleared by reflection, so the controller must initialise
 * itself lazily. The tests cover the treaty URL and its query parameters, the three dialog styles
 * showTreaty builds, serving the page from assets through UIWebViewClient, and parsing
 * authorization JSON one section at a time with defaults for each section.
 */
package com.plugin.authorization

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.AuthorizationConfig
import com.plugin.authorization.models.config.DialogGravity
import com.plugin.authorization.models.config.TreatyType
import com.plugin.ui.web.UIWebViewClient
import org.json.JSONException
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TreatyTest {

    private lateinit var activity: Activity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // a new process: TreatyController not yet initialised
        listOf("mAuthorizationConfig", "mRunningTreatyConfig").forEach {
            TreatyController::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun treatyUrlCarriesTheSettingsAndInitsItself() {
        // Called before any init, loadTreatyUrl runs init itself and logs that it did, then builds
        // the URL from the asset path plus sdkName, company, subChannelId, gameId and channelId
        // query parameters.
        val uri = Uri.parse(TreatyController.loadTreatyUrl(activity, TreatyType.UNION_TREATY))
        assertTrue(ShadowLog.getLogsForTag("Authorization").any { it.msg.contains("自动补执行 init") })
        assertEquals("/assets/treaty/union_treaty.html", uri.path)
        assertEquals("Merge SDK", uri.getQueryParameter("sdkName"))
        assertEquals("Telsabex", uri.getQueryParameter("company"))
        assertEquals("1001", uri.getQueryParameter("subChannelId"))
        assertEquals("10086", uri.getQueryParameter("gameId"))
        assertEquals("9", uri.getQueryParameter("channelId"))

        // a missing key and a non-number property fall back to their defaults, the latter with a warning
        @Suppress("UNCHECKED_CAST")
        val properties = TreatyController::class.java.getDeclaredField("mPropertiesConfig")
            .apply { isAccessible = true }.get(null) as MutableMap<String, String>
        // "abc" cannot be parsed as a number and MERGE_CHANNEL_ID is removed; clearing
        // mRunningTreatyConfig then forces a rebuild from these edited properties.
        properties["GAME_APP_ID"] = "abc"
        properties.remove("MERGE_CHANNEL_ID")
        TreatyController::class.java.getDeclaredField("mRunningTreatyConfig").apply { isAccessible = true }.set(null, null)
        val config = TreatyController.loadRunningTreatyConfig().config
        // The rebuilt config gets gameId -1 and channelId 2.
        assertEquals(-1 to 2, config.gameId to config.channelId)
        assertTrue(ShadowLog.getLogsForTag("Authorization").any { it.msg.contains("GAME_APP_ID 不是合法数字") })
    }

    private fun shownDialog() = ShadowDialog.getLatestDialog()!!

    /**
     * Walks the dialog's whole view tree depth-first from the decor view and collects every view
     * of the given class in tree order.
     */
    private fun <T> find(dialog: android.app.Dialog, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: android.view.View) {
            if (type.isInstance(view)) found += type.cast(view)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(dialog.window!!.decorView)
        return found
    }

    /**
     * Gives the resource name of the drawable a view's background came from, so tests can check
     * the style by name.
     */
    private fun drawableName(view: android.view.View) =
        activity.resources.getResourceEntryName(shadowOf(view.background).createdFromResId)

    @Test
    fun showTreatyFullScreenAndWindowLoadTheTreatyPage() {
        // Default style: a full-screen dialog whose WebView loads the treaty page through
        // UIWebViewClient, with a close button on a theme background; clicking close dismisses the
        // dialog.
        TreatyController.showTreaty(activity, TreatyType.UNION_TREATY)
        var dialog = shownDialog()
        assertTrue(dialog.isShowing)
        val webView = find(dialog, WebView::class.java).single()
        assertTrue(shadowOf(webView).webViewClient is UIWebViewClient)
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url.startsWith("https://com.plugin.web/assets/treaty/union_treaty.html?"))
        val close = find(dialog, TextView::class.java).single { it.contentDescription == "关闭" }
        assertEquals("issue_bg_rc_gradient_theme", drawableName(close.parent as android.view.View))
        assertEquals("authorization_close_white", drawableName(close))
        close.performClick()
        assertFalse(dialog.isShowing)

        // The red-packet window style replaces the close button with a single confirm button on a
        // red-packet background, and that button dismisses the dialog.
        TreatyController.showTreaty(activity, TreatyType.UNION_TREATY, isRedPacket = true, isWindow = true)
        dialog = shownDialog()
        val button = find(dialog, TextView::class.java).single { it.text == "确定" }
        assertEquals("issue_bg_rc_gradient_red_packet_c10_s1_fff", drawableName(button))
        assertTrue(find(dialog, TextView::class.java).none { it.contentDescription == "关闭" })
        button.performClick()
        assertFalse(dialog.isShowing)

        // Red packet without window keeps the close button, now on the red-packet background.
        TreatyController.showTreaty(activity, TreatyType.UNION_TREATY, isRedPacket = true)
        val redClose = find(shownDialog(), TextView::class.java).single { it.contentDescription == "关闭" }
        assertEquals("issue_bg_rc_gradient_red_packet", drawableName(redClose.parent as android.view.View))

        // the page comes from the assets through the web client and fills in the name and company
        val page = UIWebViewClient(activity).shouldInterceptRequest(webView, request(url))!!
        // A fresh UIWebViewClient given the loaded URL returns the bundled HTML, which reads
        // sdkName and company from the query string.
        val html = page.data.bufferedReader().readText()
        assertTrue(html.contains("query.get(\"sdkName\")") && html.contains("query.get(\"company\")"))
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun authorizationConfigIsReadSectionBySection() {
        TreatyController.init(activity)
        // no AuthorizationConfig.json ships: the default config
        assertEquals(AuthorizationConfig.default_().toString(), TreatyController.loadAuthorizationConfig().toString())

        // Valid sections override the defaults, while a section of the wrong type, such as a
        // string title or a null button, keeps its default values.
        val parsed = AuthorizationConfig.parse(
            """{"config":{"preAuthorization":false},"dialog":{"gravity":"Center"},"title":"broken","button":null,
               "permission":[{"title":"存储"}]}"""
        )
        assertFalse(parsed.config.isShowPreAuthorization)
        assertEquals(DialogGravity.Center, parsed.dialogConfig.gravity)
        assertEquals("authorization_bg_rc_solid_fff_c10_s1_a1a1a1", parsed.dialogConfig.background)
        assertEquals("用户及隐私政策说明", parsed.titleConfig.title)
        assertEquals("同意并授权", parsed.buttonConfig.submitText)
        assertEquals(listOf("存储"), parsed.permissionList.map { it.title })
        // a dialog with no or an unknown gravity keeps the default dialog
        assertEquals(DialogGravity.Bottom, AuthorizationConfig.parse("""{"dialog":{"gravity":"Top"}}""").dialogConfig.gravity)
        // A top-level array is not an object, so parse throws JSONException rather than returning
        // a default config.
        assertNull(runCatching { AuthorizationConfig.parse("[1, 2]") }.getOrNull())
        assertTrue(runCatching { AuthorizationConfig.parse("[1, 2]") }.exceptionOrNull() is JSONException)
    }
}

/**
 * A minimal GET request for the main frame, with no headers, gesture or redirect, so
 * shouldInterceptRequest can be called without a real page load.
 */
fun request(url: String): android.webkit.WebResourceRequest = object : android.webkit.WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}
