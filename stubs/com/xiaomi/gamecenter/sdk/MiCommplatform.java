/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk). Sign-in answers code 0 with
 * the account read from the system properties mi.uid, mi.nickname and mi.session, and -102 when
 * mi.uid is unset. Billing always answers unpaid (-18003). Exit answers 10001.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static MiCommplatform sInstance = new MiCommplatform();

    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = System.getProperty("mi.uid");
        if (!userAgreed || uid == null || uid.isEmpty()) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        listener.finishLoginProcess(0, new MiAccountInfo(uid, System.getProperty("mi.nickname", ""), System.getProperty("mi.session", "")));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(-18003);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
