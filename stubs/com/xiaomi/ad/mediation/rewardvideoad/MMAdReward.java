/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.mediation): the reward of a watched video. */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final boolean isValid;
    public final String rewardName;
    public final int rewardCount;
    public final int errorCode;
    public final String errorMsg;

    public MMAdReward(boolean isValid, String rewardName, int rewardCount, int errorCode, String errorMsg) {
        this.isValid = isValid;
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
