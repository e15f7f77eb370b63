/*
 * Runs AppActivity and the Merge6kwSDK entry points that the game's JS calls under Robolectric,
 * and checks the JS callbacks they produce. Cocos2dxJavascriptJavaBridge records those callbacks
 * in order, and js() reads them back. Each test starts with a fresh activity and with the initSDK
 * call made in startGame. signInAs sets the account through the mi.uid, mi.nickname and mi.session
 * properties that MiCommplatform.miLogin reads. Posted work runs only when idle() drains the main
 * looper, so each call is followed by idle() or idleUntil before its output is checked. ShadowLog
 * output covers the steps that give no JS callback.
 */
package org.cocos2dx.javascript

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import com.telsabex.merge6kw.Merge6kwSDK
import com.zennerel.sdk.controllers.SdkController
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.pc.helper.JavaHelper
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {

    private lateinit var controller: ActivityController<AppActivity>

    /**
     * Runs the tasks queued on the main looper, so callbacks posted to the UI thread have run
     * before an assertion looks at them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns a copy of every JS text given to evalString since the last clearEvaluated, oldest
     * first, so an index such as js()[1] counts callbacks from the start of the test.
     */
    private fun js() = Cocos2dxJavascriptJavaBridge.getEvaluated()

    /**
     * Joins the message of each entry logged under the tag, one per line, so tests can use
     * contains on it or split it with lines().
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

    /** Waits for the SDK's replay timers: they post to the UI thread from their own thread. */
    private fun idleUntil(deadlineMillis: Long = 3000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + deadlineMillis
        // Sleeps in steps of 20 ms, draining the looper each time, until done() holds or the
        // deadline passes. A timeout returns quietly, so the assertion after it is what fails;
        // with done = { false } it waits the full time.
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    @Before
    fun startGame() {
        // The recorded list is static and outlives a test, so it is emptied first; otherwise the
        // index checks would count callbacks from earlier tests.
        Cocos2dxJavascriptJavaBridge.clearEvaluated()
        controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        Merge6kwSDK.initSDK("10086,key")
        idle()
    }

    @After
    fun clearAccount() {
        // miLogin answers -102 while mi.uid is unset, so removing it alone leaves the next test
        // signed out.
        System.clearProperty("mi.uid")
    }

    private fun signInAs(uid: String) {
        System.setProperty("mi.uid", uid)
        System.setProperty("mi.nickname", "O'Neil")
        System.setProperty("mi.session", "s-$uid")
    }

    @Test
    fun initReportsInitCbAndASecondInitReplaysItOnce() {
        // Only the init from startGame has answered so far.
        assertEquals(listOf("Merge6kwSDKCB.initCB(true,1)"), js())
        Merge6kwSDK.initSDK("10086,key")
        idleUntil { js().size == 2 }
        // After the replayed initCB arrives, this extra 2.1 s wait checks that no third one
        // follows.
        Thread.sleep(2100)
        idle()
        assertEquals(listOf("Merge6kwSDKCB.initCB(true,1)", "Merge6kwSDKCB.initCB(true,1)"), js())
    }

    /** Reads the JSON out of the single-quoted JS string literal, undoing its escapes. */
    private fun loginJson(call: String): JSONObject =
        JSONObject(Regex("""\\(.)""").replace(call.removePrefix("Merge6kwSDKCB.loginCB(true,'").removeSuffix("')")) { it.groupValues[1] })

    @Test
    fun loginReportsTheAccountReplaysItOnceAndFailsWithoutOne() {
        signInAs("u1")
        Merge6kwSDK.login()
        idle()
        // loginCB carries the account as JSON inside a single-quoted literal, and loginJson strips
        // that wrapper.
        val login = loginJson(js().last())
        assertEquals("u1", login.getString("userID"))
        assertEquals("s-u1", login.getString("token"))
        assertEquals("O'Neil", login.getString("UserName"))
        // Checks the raw text: the apostrophe in O'Neil must reach JS escaped as \', or it would
        // end the literal.
        assertTrue(js().last().contains("\"UserName\":\"O\\'Neil\""))
        assertTrue(login.getBoolean("verifySuccess"))
        assertEquals("u1", login.getJSONObject("extension").getString("uid"))

        Merge6kwSDK.login()
        // A second login while signed in is answered by the replay timer with the same text, so
        // js() grows from 2 (init, login) to 3.
        idleUntil { js().size == 3 }
        assertEquals(js()[1], js()[2])

        Merge6kwSDK.logout()
        idle()
        // With no mi.uid, miLogin answers -102. The SDK then reports loginCB(false,'3') followed
        // by errorResult 404103.
        System.clearProperty("mi.uid")
        Merge6kwSDK.login()
        idle()
        assertTrue(js().last().startsWith("Merge6kwSDKCB.errorResult(404103,'"))
        assertEquals("Merge6kwSDKCB.loginCB(false,'3')", js()[js().size - 2])
    }

    @Test
    fun logoutReportsLogoutCbAndTheNextLoginAsksTheChannel() {
        signInAs("u1")
        Merge6kwSDK.login()
        idle()
        // a logout before the replay timer fires leaves it nothing to report
        Merge6kwSDK.login()
        Merge6kwSDK.logout()
        idle()
        // The 700 ms wait gives the pending replay time to fire; logoutCB must still be the last
        // text.
        Thread.sleep(700)
        idle()
        assertEquals("Merge6kwSDKCB.logoutCB(1,'0')", js().last())
        signInAs("u2")
        Merge6kwSDK.login()
        idle()
        // Gets u2, not a replay of u1, so logout dropped the account.
        assertEquals("u2", loginJson(js().last()).getString("userID"))
    }

    @Test
    fun aFailedRealNameCheckLogsOutAndShowsTheLoginAgain() {
        signInAs("u1")
        Merge6kwSDK.login()
        idle()
        signInAs("u2")
        // Signing in as u2 first lets the login that follows the logout be told apart from the
        // login as u1.
        SdkController.onCallback(404107, "实名认证失败")
        idleUntil(1000) { false }
        assertTrue(js().contains("Merge6kwSDKCB.logoutCB(1,'0')"))
        assertEquals("u2", loginJson(js().last { it.startsWith("Merge6kwSDKCB.loginCB(true") }).getString("userID"))
    }

    @Test
    fun payIsAnsweredUnpaidAndAnIncompleteOrderIsDropped() {
        val order = JSONObject(
            mapOf(
                "productId" to "p1", "productName" to "Gems", "productDesc" to "60 gems", "extension" to "ext",
                "price" to "6.00", "roleId" to "r1", "roleName" to "Hero", "roleLevel" to "3", "serverId" to "s1",
                "serverName" to "S1", "vipLevel" to "0", "payNotifyUrl" to "https://localhost/notify", "orderId" to "o1",
                "coinNum" to 0, "ratio" to 10, "buyNum" to 1, "productType" to 1
            )
        )
        // miUniPay always answers -18003, which must come back to JS as errorResult 404104.
        Merge6kwSDK.pay(order.toString())
        idle()
        assertTrue(js().last().startsWith("Merge6kwSDKCB.errorResult(404104,'"))
        val before = js().size
        order.remove("orderId")
        Merge6kwSDK.pay(order.toString())
        idle()
        // An order without orderId gives no callback at all, so js() keeps its size.
        assertEquals(before, js().size)
    }

    @Test
    fun roleDataAndCustomEventsAreSubmitted() {
        Merge6kwSDK.trackEvent(
            """{"eventName":"onGameResourceLoading","eventKey":"k3","eventVal":"{\"resName\":\"main\",\"resVersion\":\"1\",\"totalSize\":100,\"currentSize\":50,\"speed\":10}"}"""
        )
        idle()
        assertTrue(logs("Merge").contains("eventId=k3"))

        // A record with logType 4 must be logged with dataType LevelUp.
        val role = """{"logType":4,"serverId":"s1","serverName":"S1","playerid":"r1","name":"Hero","level":7,"vip":2,"bornTime":1700000000,"partyName":"Guild"}"""
        Merge6kwSDK.uploadUserData(role)
        idle()
        assertTrue(logs("Merge6kwSDK").contains("\"dataType\":\"LevelUp\""))
        Merge6kwSDK.trackEvent("""{"eventName":"levelUp","eventKey":"k1","eventVal":"7"}""")
        idle()
        val submitted = logs("Merge")
        assertTrue(submitted.contains("eventId=k1"))
        assertTrue(submitted.contains("roleId=r1"))
        // Once role data is uploaded, later events carry it: playerid as roleId, partyName as
        // roleLegion, vip as roleVipLevel.
        assertTrue(submitted.lines().last { it.contains("submitCustomEvent , ") }.contains("roleLegion=Guild, roleVipLevel=2"))
        assertTrue(logs("Merge6kwSDK").contains("游戏自定义事件上报成功"))

        // Clearing the log means the k2 check sees only this call: a cdnDownloadStart event is not
        // submitted.
        ShadowLog.clear()
        Merge6kwSDK.trackEvent("""{"eventName":"cdnDownloadStart","eventKey":"k2","eventVal":"1"}""")
        idle()
        assertTrue(!logs("Merge").contains("eventId=k2"))
    }

    /** Stops System.exit: the process would end there. */
    private class ExitTrap : SecurityManager() {
        var status: Int? = null
        /**
         * Allows every other permission, so installing the trap changes nothing but exit.
         */
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            this.status = status
            // Throwing stops the process from ending; status keeps the code for the test.
            throw SecurityException("exit $status")
        }
    }

    @Test
    @Suppress("DEPRECATION")
    fun keyFromJsExitsThroughTheChannel() {
        val trap = ExitTrap()
        System.setSecurityManager(trap)
        try {
            AppActivity.onKeyDownFromJs("{}")
            idle()
        } finally {
            // The trap is removed even if the call throws.
            System.setSecurityManager(null)
        }
        // miAppExit answers 10001; exit status 0 and isFinishing show that this answer finished
        // the activity and then called System.exit(0).
        assertEquals(0, trap.status)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun lifecycleReachesTheChannelLifecyclePlugin() {
        val activity = controller.get()
        controller.pause().resume().newIntent(Intent())
        // The controller has no step for activity results or permission results, so these two
        // callbacks are invoked directly.
        shadowOf(activity).callOnActivityResult(1, 2, null)
        activity.onRequestPermissionsResult(3, arrayOf("p"), intArrayOf(0))
        controller.windowFocusChanged(true).configurationChange(Configuration(activity.resources.configuration))
        controller.saveInstanceState(Bundle()).restoreInstanceState(Bundle())
        idle()
        val merge = logs("Merge")
        listOf("onMergeStart", "onMergePause", "onMergeResume").forEach { assertTrue(it, merge.contains(it)) }
        // Each onProxy hook is found in the "LifeCycle --> " lines, and the set must match
        // exactly, so a missing or unexpected hook fails.
        val hooks = Regex("LifeCycle --> (onProxy\\w+)").findAll(merge).map { it.groupValues[1] }.toSet()
        assertEquals(
            setOf("onProxyNewIntent", "onProxyActivityResult", "onProxyRequestPermissionsResult", "onProxyWindowFocusChanged",
                "onProxyConfigurationChanged", "onProxySaveInstanceState", "onProxyRestoreInstanceState"),
            hooks
        )
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        JavaHelper.copy("invite-code")
        idle()
        val clipboard = controller.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first item of the primary clip must hold the copied text.
        assertEquals("invite-code", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
