/*
 * Robolectric tests for the channel's advertise and upgrade plug-ins, driven through the MergeSdk
 * facade after startSdk has set the SDK up with a RecordingListener. Messages logged under the
 * Merge tag are joined into one string and searched, and idling the main looper runs the callbacks
 * posted to the UI thread. The upgrade tests read the latest AlertDialog and the next started
 * activity. Two tests alter shared state: one toggles the MergeUiEnabled meta-data and restores it
 * in finally, the other swaps the upgrade plug-in's initParams and runs initSdk again.
 */
package com.zennerel.channel

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.plugin.base.utils.MetaDataUtils
import com.zennerel.channel.mi.MiAdvertise
import com.zennerel.sdk.MergeSdk
import com.zennerel.sdk.RecordingListener
import com.zennerel.sdk.startSdk
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.channel.ChannelProxyBase
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdvertiseAndUpGradeTest {

    private lateinit var activity: Activity
    /**
     * One listener per test instance collects SDK callbacks as strings in events, which the tests
     * compare in order.
     */
    private val listener = RecordingListener()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the message text of each Merge-tag log entry is kept, so a contains check can match any
     * of them.
     */
    private fun logs() = ShadowLog.getLogsForTag("Merge").joinToString("\n") { it.msg }

    @Before
    fun initSdk() {
        activity = startSdk(listener)
    }

    /** Records the advertise callbacks and whether each came on the UI thread. */
    private class AdRecorder : IMergeAdvertiseListener, ICpConcernedADListener {
        val events = mutableListOf<String>()
        private fun record(event: String) {
            // Tags each event @ui when it runs on the main looper and @other otherwise, so the
            // assertions also check which thread each callback ran on.
            events += event + if (Looper.myLooper() == Looper.getMainLooper()) "@ui" else "@other"
        }
        override fun onClose() = record("close")
        override fun onError(code: Int, msg: String?) = record("error:$code")
        override fun onRewarded(requestId: String, extension: String) = record("reward:$extension")
    }

    @Test
    fun advertiseInitNeedsTheMediaParameters() {
        // Setup has already initialised advertising, which logs success; the logs are then cleared
        // so the following checks see only the new call.
        assertTrue(logs().contains("小米 --> 广告初始化成功"))
        ShadowLog.clear()
        val advertise = MiAdvertise()
        advertise.mActivity = activity
        // Init params holding a key mapped to an empty object log the empty media parameter
        // message and never log success.
        advertise.initAdvertise(AdvertiseInitParams("{\"1\":{}}"))
        assertTrue(logs().contains("媒体参数配置为空"))
        assertFalse(logs().contains("广告初始化成功"))
    }

    @Test
    fun rewardVideoRewardsThenClosesOnTheUiThread() {
        val recorder = AdRecorder()
        // Two reward requests are queued, one with a source id and one with an empty id. After
        // idling, the first rewards with its extension and then closes, and the second fails with
        // 404110, all on the UI thread.
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise(MergeAdvertiseType.ADVERTISE_TYPE_REWARD, "src1", "ext1"), recorder)
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise(MergeAdvertiseType.ADVERTISE_TYPE_REWARD, "", "ext2"), recorder)
        idle()
        assertEquals(listOf("reward:ext1@ui", "close@ui", "error:404110@ui"), recorder.events)
        // The show is also reported, as the upload Show log line shows.
        assertTrue(logs().contains("upload Show"))
    }

    @Test
    @Suppress("DEPRECATION")
    fun deprecatedRewardVideoGetsTheSameCallbacks() {
        val recorder = AdRecorder()
        // The deprecated showRewardVideo yields the same callback sequence as showAdvertiseVideo
        // above for the same inputs.
        MergeSdk.showRewardVideo(activity, "src1", "ext1", recorder)
        MergeSdk.showRewardVideo(activity, "", "ext2", recorder)
        idle()
        assertEquals(listOf("reward:ext1@ui", "close@ui", "error:404110@ui"), recorder.events)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun messageOf(dialog: AlertDialog) = shadowOf(dialog).message.toString()

    @Test
    fun upGradeDialogDownloadsOrCancelsWith404112() {
        // With UI enabled, showUpGrade posts a dialog, and its positive button opens the download
        // URL through an ACTION_VIEW intent.
        MergeSdk.showUpGrade()
        idle()
        val dialog = latestDialog()!!
        assertEquals("发现新版本，请下载更新", messageOf(dialog))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://localhost/merge6kw/latest.apk", started.dataString)

        // A second dialog dismissed with the negative button reports result 404112 to the SDK
        // listener.
        MergeSdk.showUpGrade()
        idle()
        latestDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("result:404112", listener.events.last())
    }

    @Test
    fun withUiDisabledTheDownloadStartsAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Edits the shadow package's meta-data bundle in place and reloads it so MetaDataUtils
        // sees MergeUiEnabled as false; finally puts true back and reloads even if the call
        // throws.
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        metaData.putBoolean("MergeUiEnabled", false)
        MetaDataUtils.loadAllMetaData(app)
        try {
            MergeSdk.showUpGrade()
            idle()
        } finally {
            metaData.putBoolean("MergeUiEnabled", true)
            MetaDataUtils.loadAllMetaData(app)
        }
        // With UI off no dialog appears, and the download intent has already started.
        assertNull(latestDialog())
        assertEquals("https://localhost/merge6kw/latest.apk", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** Gives the upgrade plug-in other initParams, as another plug-in config would. */
    private fun upGradeInitParams(initParams: String) {
        // createPlugins fills SdkController's private static mPlugins list of plug-in and
        // initParams pairs; reflection replaces only the ChannelUpGrade entry's params before
        // initSdk runs.
        SdkController.createPlugins(activity)
        val field = SdkController::class.java.getDeclaredField("mPlugins").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val plugins = field.get(null) as List<Pair<ChannelProxyBase, String>>
        field.set(null, plugins.map { if (it.first is ChannelUpGrade) it.first to initParams else it })
        // The SDK is initialised again with the altered list, then the looper is idled so posted
        // dialogs and callbacks run.
        MergeSdk.initSdk(activity, "10086", "key")
        idle()
    }

    @Test
    fun upGradeDueAtInitIsShownBeforeOnInit() {
        listener.events.clear()
        // With isUpGradeGame_2 true at init, the dialog shows the given content and init is held
        // back: no event is recorded until the negative button is pressed, after which init
        // arrives.
        upGradeInitParams("{\"isUpGradeGame_2\":true,\"downloadUrl\":\"https://localhost/a.apk\",\"upGradeContent\":\"必须更新\"}")
        assertEquals(emptyList<String>(), listener.events)
        val dialog = latestDialog()!!
        assertEquals("必须更新", messageOf(dialog))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("init"), listener.events)
    }

    @Test
    fun withoutUpGradeParamsNothingIsShown() {
        // Empty initParams still let init complete, but a later showUpGrade shows no dialog and
        // starts nothing.
        upGradeInitParams("")
        assertEquals("init", listener.events.last())
        MergeSdk.showUpGrade()
        idle()
        assertNull(latestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
