/*
 * Base class for channel proxies that handle in-game updates. init runs the base setup, turns the
 * init JSON into mUpGradeParams, passes them to the subclass init, and subscribes to MergeEvent.
 * checkGameUpGrade and showUpGrade both read those parsed params, so they do nothing useful until
 * init has run. showUpGrade either opens the update dialog or calls downloadGame directly. The
 * event subscriber handles the cancel and download events that follow from that.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.controllers.MetaDataController
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.plugin.IUpGrade
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import org.json.JSONException

/**
 * Subclasses supply the channel-specific setup and download through the two abstract methods.
 */
abstract class ChannelProxyUpGrade : ChannelProxyBase(), IUpGrade {

    // 更新参数
    var mUpGradeParams: UpGradeParams? = null

    init {
        MergeLogger.debug("Channel Proxy UpGrade Constructor")
    }

    //region 基础信息

    /**
     * 是否需要游戏内更新
     */
    override fun checkGameUpGrade(): Boolean {
        // Returns false before init has parsed the params, or when parsing gave null.
        return mUpGradeParams != null && mUpGradeParams!!.isUpGradeGame_2
    }

    //endregion

    //region 初始化系列

    /**
     * 初始化
     *
     * @param initData 初始化透传数据
     */
    @Throws(JSONException::class)
    override fun init(initData: String) {
        // The base init runs first, and the subclass init below reads mActivity, which is not
        // declared here.
        super.init(initData)

        // 初始化参数处理
        mUpGradeParams = GsonUtils.createGson().fromJson(initData, UpGradeParams::class.java)

        // 更新参数处理
        mUpGradeParams?.let {
            // 执行初始化
            init(mActivity, it)
        }

        // Each case that handles an event returns true, and any other event code returns false.
        EventFactory.register(MergeEvent::class.java, object : ISubscriber<MergeEvent> {
            override fun onSubscriber(event: MergeEvent): Boolean {
                when (event.code) {
                    // 监听取消更新
                    MergeEventCode.CancelUpGrade -> {
                        // A cancel after init has succeeded is reported as channel error 404112.
                        // Before that, the update flow is simply finished.
                        if (isInitSuccess()) {
                            onChannelError(404112, "用户取消更新")
                        } else {
                            onFinishUpGrade()
                        }
                        return true
                    }
                    // 监听下载游戏
                    MergeEventCode.DownloadGame -> {
                        // Without parsed params no download starts, but the event is still
                        // reported as handled.
                        mUpGradeParams?.let {
                            downloadGame(it)
                        }
                        return true
                    }
                    else -> {
                        return  false
                    }
                }
            }
        })
    }
    //endregion

    //region 更新系列

    override fun showUpGrade() {
        MergeLogger.debug("Channel Proxy UpGrade --> 展示更新 , " + mUpGradeParams)

        // When params are null, the only effect of showUpGrade is the log line above.
        mUpGradeParams?.let {
            // 判断 UI 是否开启
            if (MetaDataController.checkUiEnabled()) {
                // 展示弹窗
                UIController.showUpGradeDialog(it)
            } else {
                downloadGame(it)
            }
        }
    }

    /**
     * 下载游戏
     */
    abstract fun downloadGame(upGradeParams: UpGradeParams)

    //endregion




    //region 子类实现

    /**
     * 具体的初始化
     */
    abstract fun init(activity: Activity, upGradeParams: UpGradeParams)

    //endregion

    //region 生命周期系列

    override fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    //endregion
}
