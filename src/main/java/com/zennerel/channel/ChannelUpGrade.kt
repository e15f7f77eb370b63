/*
 * Upgrade plug-in that logs its init and opens the download URL with a view intent, handing it to
 * whichever app handles that URL.
 */
package com.zennerel.channel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zennerel.sdk.channel.ChannelProxyUpGrade
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.sdk.utils.MergeLogger

/**
 * The channel's upgrade plug-in: the new version is downloaded by opening its URL.
 */
class ChannelUpGrade() : ChannelProxyUpGrade() {

    override fun init(activity: Activity, upGradeParams: UpGradeParams) {
        MergeLogger.debug("UpGrade --> init , $upGradeParams")
    }

    override fun downloadGame(upGradeParams: UpGradeParams) {
        MergeLogger.debug("UpGrade --> downloadGame , ${upGradeParams.downloadUrl}")
        // startActivity throws ActivityNotFoundException when no installed app can open the URL.
        mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upGradeParams.downloadUrl)))
    }
}
