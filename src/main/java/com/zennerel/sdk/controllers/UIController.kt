/*
 * Shows the in-game upgrade prompt on the SDK's current activity and turns the user's choice into
 * a MergeEvent sent through EventFactory, leaving the download or cancel handling to the event's
 * receivers.
 */
package com.zennerel.sdk.controllers

import android.app.AlertDialog
import com.plugin.base.subscriber.EventFactory
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.sdk.utils.MergeLogger

object UIController {

    /**
     * The upgrade dialog over the SDK's activity; its buttons send the upgrade events.
     */
    fun showUpGradeDialog(params: UpGradeParams) {
        // With no activity available, the call only logs an error and returns, so no dialog
        // appears and no event is sent.
        val activity = SdkController.mActivity ?: return MergeLogger.error("showUpGradeDialog , Activity 不可用")
        // setCancelable(false) blocks dismissing by back press or outside tap, so the only ways
        // out are the two buttons, and each sends exactly one event code.
        AlertDialog.Builder(activity)
            .setTitle("发现新版本")
            .setMessage(params.upGradeContent)
            .setCancelable(false)
            .setPositiveButton("下载") { _, _ -> EventFactory.sendMessage(MergeEvent(MergeEventCode.DownloadGame)) }
            .setNegativeButton("取消") { _, _ -> EventFactory.sendMessage(MergeEvent(MergeEventCode.CancelUpGrade)) }
            .show()
    }
}
