/*
 * Robolectric tests for the MergeSdk facade against the channel plug-ins: init, login, logout,
 * pay, role and custom event submission, exit, lifecycle forwarding, ids from settings and the
 * application hooks. Each test starts from startSdk with a RecordingListener whose events hold
 * strings such as init, result:<code>, pay:<order> and role:<json>. The login test supplies the
 * channel account through the mi.uid, mi.nickname and mi.session system properties, and the After
 * hook clears mi.uid. Outcomes are checked through the listener and through messages logged under
 * the Merge and Msa tags.
 */
package com.zennerel.sdk

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import com.cynera.deviceIs
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.ISubmitCustomEventListener
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.MergeExtraDataType
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MergeSdkTest {

    private lateinit var activity: Activity
    private val listener = RecordingListener()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

    @Before
    fun initSdk() {
        activity = startSdk(listener)
    }

    @After
    fun clearAccount() {
        System.clearProperty("mi.uid")
    }

    @Test
    fun initReportsOnInitAndWithoutPluginConfigReports404101() {
        assertEquals(listOf("init"), listener.events)
        assertTrue(SdkController.isInitSuccess())

        // a new application whose assets hold no plug-in config
        SdkController.createPlugins(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = Resources.getSystem().assets
        })
        // In this state getOaId answers unKnown.
        assertEquals("unKnown", MergeSdk.getOaId(activity))
        MergeSdk.initSdk(activity, "10086", "key")
        assertEquals(listOf("init", "result:404101"), listener.events)
    }

    @Test
    fun loginCarriesTheChannelAccountOrReports404103() {
        // The login result maps mi.uid to userId, mi.session to token and mi.nickname to
        // sdkUserName, and its extension JSON holds uid.
        System.setProperty("mi.uid", "u1")
        System.setProperty("mi.nickname", "Nick")
        System.setProperty("mi.session", "s1")
        MergeSdk.showLogin()
        idle()
        val login = listener.login!!
        assertEquals(listOf("u1", "s1", "Nick"), listOf(login.userId, login.token, login.sdkUserName))
        assertEquals("u1", JSONObject(login.extension).getString("uid"))

        // Without mi.uid, login fails with 404103 even though nickname and session are still set.
        System.clearProperty("mi.uid")
        MergeSdk.showLogin()
        idle()
        assertEquals("result:404103", listener.events.last())
    }

    @Test
    fun logoutReportsOnLogout() {
        MergeSdk.showLogout()
        idle()
        assertEquals("logout", listener.events.last())
    }

    @Test
    fun payIsUnpaidUnlessTheTestMakesBillingAnswerZero() {
        // All three pay forms (models.MergePayParams, the outside MergePayParams and a bare order
        // id) end in 404104 with the default billing; productType 1 logs NON_CONSUMABLE.
        MergeSdk.showPay(com.zennerel.sdk.models.MergePayParams(productType = 1, orderId = "o1"))
        MergeSdk.showPay(MergePayParams(orderId = "o2"))
        MergeSdk.showPay("o3")
        idle()
        assertEquals(listOf("init", "result:404104", "result:404104", "result:404104"), listener.events)
        assertTrue(logs("Merge").contains("productType=NON_CONSUMABLE"))

        val paid = PaidPlatform()
        // Replaces the platform's private static sInstance with PaidPlatform and puts the original
        // back in finally, so later calls use the default billing again.
        val field = MiCommplatform::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        val unpaid = field.get(null)
        field.set(null, paid)
        try {
            MergeSdk.showPay(com.zennerel.sdk.models.MergePayParams(productType = 2, price = 6f, orderId = "o4", extension = "ext"))
            idle()
        } finally {
            field.set(null, unpaid)
        }
        assertEquals("pay:o4", listener.events.last())
        // The buy info carries cpOrderId from orderId, cpUserInfo from extension and amount 6 from
        // price 6f.
        assertEquals(listOf("o4", "ext", "6"), paid.bought.let { listOf(it!!.cpOrderId, it.cpUserInfo, it.amount.toString()) })
        assertTrue(logs("Merge").contains("productType=SUBSCRIPTION"))
        // This last call goes to the restored platform; only its CONSUMABLE log line for
        // productType 3 is checked, not its result.
        MergeSdk.showPay(com.zennerel.sdk.models.MergePayParams(productType = 3))
        idle()
        assertTrue(logs("Merge").contains("productType=CONSUMABLE"))
    }

    /** Billing that answers paid: test-only code. */
    class PaidPlatform : MiCommplatform() {
        var bought: MiBuyInfo? = null
        /**
         * Records the buy info and finishes with code 0, which the SDK reports as pay:<orderId>.
         */
        override fun miUniPay(activity: Activity, buyInfo: MiBuyInfo, listener: OnPayProcessListener) {
            bought = buyInfo
            listener.finishPayProcess(0)
        }
    }

    @Test
    fun roleDataIsSubmittedAndOldNoneIsSentAsCreateRole() {
        // The old models.MergeUserExtraData with dataType None is sent as CreateRole, while the
        // newer type's LevelUp passes through as is; each role:<json> event keeps its roleId.
        MergeSdk.submitExtraData(com.zennerel.sdk.models.MergeUserExtraData(dataType = MergeExtraDataType.None, roleId = "r1"))
        MergeSdk.submitExtraData(MergeUserExtraData(com.zennerel.sdk.models.type.MergeExtraDataType.LevelUp, roleId = "r2"))
        val roles = listener.events.filter { it.startsWith("role:") }.map { JSONObject(it.removePrefix("role:")) }
        assertEquals(listOf("CreateRole", "LevelUp"), roles.map { it.getString("dataType") })
        assertEquals(listOf("r1", "r2"), roles.map { it.getString("roleId") })
    }

    @Test
    fun customEventsReachTheListeners() {
        val answers = mutableListOf<String>()
        MergeSdk.submitCustomEvent(com.zennerel.sdk.models.MergeCustomData(eventId = "e1"), object : ISubmitCustomEventListener {
            override fun onSuccess() { answers += "success" }
            override fun onFailed(reason: String) { answers += "failed" }
        })
        MergeSdk.submitCustomEvent(MergeCustomData(eventId = "e2"), object : IMergeSubmitEventListener {
            override fun onSubmit(eventId: String?) { answers += "submit:$eventId" }
        })
        // Both listener kinds are answered before submitCustomEvent returns: the old one gets
        // onSuccess and the outside one gets onSubmit with its event id.
        assertEquals(listOf("success", "submit:e2"), answers)
    }

    @Test
    fun exitGoesThroughTheChannelExit() {
        MergeSdk.showExitGame(activity)
        // Exit logs the channel's onExit with code 10001, then reports exit to the listener.
        assertTrue(logs("Merge").contains("小米 --> onExit , Code : 10001"))
        assertEquals("exit", listener.events.last())
    }

    @Test
    fun lifecycleEventsReachTheLifecyclePlugin() {
        MergeSdk.onMergeNewIntent(activity, Intent())
        MergeSdk.onMergeRestart(activity)
        MergeSdk.onMergeRestoreInstanceState(activity, Bundle(), null)
        MergeSdk.onMergeWindowFocusChanged(activity, true)
        MergeSdk.onMergeActivityResult(activity, 1, 2, null)
        MergeSdk.onMergeConfigurationChanged(activity, Configuration())
        MergeSdk.onMergeRequestPermissionsResult(activity, 3, arrayOf("p"), intArrayOf(0))
        MergeSdk.onMergeSaveInstanceState(activity, Bundle())
        // Collects the onProxy hook names from LifeCycle log lines in log order, so the list
        // checks that each call was forwarded once and in call order.
        val hooks = Regex("LifeCycle --> (onProxy\\w+)").findAll(logs("Merge")).map { it.groupValues[1] }.toList()
        assertEquals(
            listOf("onProxyNewIntent", "onProxyRestart", "onProxyRestoreInstanceState", "onProxyWindowFocusChanged",
                "onProxyActivityResult", "onProxyConfigurationChanged", "onProxyRequestPermissionsResult", "onProxySaveInstanceState"),
            hooks
        )
    }

    @Test
    fun idsAndUrlAnswerFromTheSettings() {
        // 9 matches MERGE_CHANNEL_ID in the bundled properties and 1001 matches the subChannelId
        // meta-data, here returned as a String.
        assertEquals(9, MergeSdk.channelId)
        assertEquals("1001", MergeSdk.subChannelId)
        assertEquals("https://localhost/game/index.html", MergeSdk.gameUrl)
        var extension: String? = null
        // The callback runs before getInitExtensionInfo returns, since extension is read right
        // after and holds {}.
        MergeSdk.getInitExtensionInfo(activity, object : IInitExtensionInfoCallback {
            override fun onExtensionInfo(extension_: String) { extension = extension_ }
        })
        assertEquals("{}", extension)
    }

    @Test
    fun applicationHooksReachMsaPluginsAndAdvertise() {
        val app = RuntimeEnvironment.getApplication()
        // deviceIs is called with arm64-v8a and ARM before the hooks run, and the logs are then
        // cleared so that only the hooks' output is searched.
        deviceIs("arm64-v8a", "ARM")
        ShadowLog.clear()
        MergeApplication.onProxyAttachBaseContext(app, app)
        MergeApplication.onProxyCreate(app, app)
        MergeApplication.onProxyTerminate(app)
        // Msa logs the certificate message, and Merge logs the five plug-ins in load order plus
        // the advertise create and release steps.
        assertTrue(logs("Msa").contains("证书不可用"))
        assertTrue(logs("Merge").contains("插件 : [MiUser, MiPay, MiAdvertise, ChannelActivityLifeCycle, ChannelUpGrade]"))
        assertTrue(logs("Merge").contains("Advertise --> onApplicationCreate"))
        assertTrue(logs("Merge").contains("Advertise --> releaseAdvertise"))
    }
}
