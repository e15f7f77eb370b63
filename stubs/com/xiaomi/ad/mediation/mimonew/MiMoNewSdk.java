/*
 * Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.mediation): init succeeds for any media id and
 * name, and remembers that it did.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean personalizedAdEnabled;
    private static String mediaAppId;

    public static void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        mediaAppId = appId;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return mediaAppId != null;
    }
}
