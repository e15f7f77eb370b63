/*
 * Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.mediation): loads a reward video for an ad source.
 * An empty source id fails to load; any other loads once the SDK is initialised.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private final String sourceId;
    private boolean created;

    public MMAdRewardVideo(Context context, String sourceId) {
        this.sourceId = sourceId;
    }

    public void onCreate() {
        created = true;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (!created || !MiMoNewSdk.isInitialized()) {
            listener.onRewardVideoAdLoadError(new MMAdError(-100, "sdk not ready"));
        } else if (sourceId == null || sourceId.isEmpty()) {
            listener.onRewardVideoAdLoadError(new MMAdError(-300, "empty source id"));
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config.rewardCount));
        }
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
