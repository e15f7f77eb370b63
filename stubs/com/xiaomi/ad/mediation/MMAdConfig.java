/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.mediation): the settings of an ad request. */
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    private Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }

    public Activity getRewardVideoActivity() {
        return rewardVideoActivity;
    }
}
