/*
 * Connects the advertise proxy base class to the MiMo mediation SDK. Init reads app credentials
 * from the JSON in mAdvertiseInitParams.initParams and starts MiMoNewSdk. Show loads a rewarded
 * video and then displays it at once. Results go back only through the inherited onAdvertise*
 * callbacks and uploadAdvertiseEvent, each tagged with the requestId of the first config entry.
 * Nothing here checks that init has finished before show is called.
 */
package com.zennerel.channel.mi

import com.zennerel.sdk.channel.ChannelProxyAdvertise
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.utils.MergeLogger
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
import org.json.JSONObject

class MiAdvertise() : ChannelProxyAdvertise() {

    override fun onChannelInitAdvertise() {
        MergeLogger.debug("小米 --> Advertise init , $mAdvertiseInitParams")
        var appId = ""
        var appName = ""
        // initParams must be a JSON object string, and a malformed value throws JSONException,
        // which is not caught here.
        val channelInitParamsObj = JSONObject(mAdvertiseInitParams.initParams)
        val channelIterator = channelInitParamsObj.keys()
        while (channelIterator.hasNext()) {
            val channelId = channelIterator.next()
            // Only the entry under key "9" is read. If it is absent, appId and appName stay empty
            // and the check below fails init. Its mediaParameterList is itself a JSON string that
            // is parsed a second time. getString throws if that field is missing, while optString
            // gives "" for missing media fields.
            if (channelId == "9") {
                val channelObj = channelInitParamsObj.getJSONObject(channelId)
                val mediaObj = JSONObject(channelObj.getString("mediaParameterList"))
                appId = mediaObj.optString("mediaAppID")
                appName = mediaObj.optString("mediaAppName")
            }
        }
        // If either value is empty, an init error is reported and the method returns before the
        // SDK is touched, so onAdvertiseInit is never reached.
        if (appId.isEmpty() || appName.isEmpty()) {
            onAdvertiseInitError("小米 --> 广告初始化失败 , 媒体参数配置为空")
            return
        }
        MiMoNewSdk.setPersonalizedAdEnabled(true)
        val config = MIMOAdSdkConfig.Builder().setDebug(true).build()
        // Initialization is asynchronous: the listener later calls onAdvertiseInit, or calls
        // onAdvertiseInitError with the SDK's failure code appended.
        MiMoNewSdk.init(
            mActivity.applicationContext, appId, appName, config,
            object : IMediationConfigInitListener {
                override fun onSuccess() {
                    MergeLogger.debug("小米 --> 广告初始化成功")
                    onAdvertiseInit()
                }

                override fun onFailed(i: Int) {
                    onAdvertiseInitError("小米 --> 广告初始化失败 , $i")
                }
            }
        )
    }

    override fun onChannelShowAdvertise(showParams: AdvertiseShowParams) {
        MergeLogger.debug("小米 --> Advertise onChannelRewardVideoShow , $showParams")
        // Only the first config entry is used, so an empty configList throws
        // IndexOutOfBoundsException. Its sourceId selects the ad unit and its requestId tags every
        // callback below.
        val current = showParams.configList[0]
        // The loaded ad is held only in this local, which the closures capture, so the instance
        // keeps no reference to it between calls.
        var mRewardVideoAd: MMRewardVideoAd? = null
        // Requests a portrait 1080x1920 creative with deeplink support and a reward count of 5.
        val config = MMAdConfig()
        config.supportDeeplink = true
        config.imageWidth = 1080
        config.imageHeight = 1920
        config.viewWidth = 1080
        config.viewHeight = 1920
        config.rewardCount = 5
        config.setRewardVideoActivity(mActivity)

        // Each show call creates a fresh MMAdRewardVideo and calls onCreate before load; no loader
        // is reused.
        val mmAdRewardVideo = MMAdRewardVideo(mActivity, current.sourceId)
        mmAdRewardVideo.onCreate()
        mmAdRewardVideo.load(config, object : MMAdRewardVideo.RewardVideoAdListener {
            // A successful load that delivers a null ad is treated as no fill and reported as a
            // load failure.
            override fun onRewardVideoAdLoaded(rewardVideoAd: MMRewardVideoAd?) {
                if (rewardVideoAd != null) {
                    mRewardVideoAd = rewardVideoAd
                    // The interaction listener is attached before showAd, so the display events
                    // below are routed to this request.
                    mRewardVideoAd!!.setInteractionListener(object : MMRewardVideoAd.RewardVideoAdInteractionListener {

                        // Both this event and video completion call onAdvertiseShowSuccess, so one
                        // playback can produce two success reports with different messages.
                        override fun onAdShown(mmRewardVideoAd: MMRewardVideoAd?) {
                            onAdvertiseShowSuccess(current.requestId, "广告展示")
                        }

                        override fun onAdClicked(mmRewardVideoAd: MMRewardVideoAd?) {
                            onAdvertiseClick(current.requestId, "广告点击")
                        }

                        override fun onAdError(mmRewardVideoAd: MMRewardVideoAd?, mmAdError: MMAdError) {
                            onAdvertiseError(current.requestId, "广告展示时异常 , Code : ${mmAdError.errorCode} , Message : ${mmAdError.errorMessage}")
                        }

                        override fun onAdVideoComplete(mmRewardVideoAd: MMRewardVideoAd?) {
                            onAdvertiseShowSuccess(current.requestId, "广告视频播放完成")
                        }

                        override fun onAdClosed(mmRewardVideoAd: MMRewardVideoAd?) {
                            onAdvertiseClose(current.requestId)
                        }

                        // A reward flagged invalid is reported as an advertise error carrying the
                        // SDK's code and message, not as a reward.
                        override fun onAdReward(mmRewardVideoAd: MMRewardVideoAd?, mmAdReward: MMAdReward) {
                            if (mmAdReward.isValid) {
                                onAdvertiseReward(current.requestId, "rewardName : ${mmAdReward.rewardName} , rewardCount : ${mmAdReward.rewardCount}")
                            } else {
                                onAdvertiseError(current.requestId, "发送奖励失败 , Code : ${mmAdReward.errorCode} , Message : ${mmAdReward.errorMsg}")
                            }
                        }

                        // A skip is only uploaded as a Show event; it triggers no close or error
                        // callback.
                        override fun onAdVideoSkipped(mmRewardVideoAd: MMRewardVideoAd?) {
                            uploadAdvertiseEvent(current.requestId, "广告跳过", MergeAdvertiseUploadEvent.Show)
                        }
                    })
                    mRewardVideoAd!!.showAd(mActivity)
                } else {
                    onAdvertiseLoadFailed(current.requestId, "广告请求成功，但无填充")
                }
            }

            override fun onRewardVideoAdLoadError(mmAdError: MMAdError) {
                onAdvertiseLoadFailed(current.requestId, "广告加载失败 , Code : ${mmAdError.errorCode} , Message : ${mmAdError.errorMessage}")
            }
        })
    }
}
