package com.telsabex.merge6kw;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.zennerel.sdk.MergeApplication;

/**
 * Every lifecycle callback runs the framework's own handling first, then hands the same arguments
 * to the matching static MergeApplication proxy hook.
 */
public class Merge6kwApplication extends MergeApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        MergeApplication.onProxyCreate(this, getApplicationContext());
    }

    /**
     * This runs before onCreate, so the proxy sees the base context before onProxyCreate. The
     * secondary dex files are installed first, before any code can load classes from them.
     */
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
        MergeApplication.onProxyAttachBaseContext(this, context);
    }

    public void onTerminate() {
        super.onTerminate();
        MergeApplication.onProxyTerminate(this);
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MergeApplication.onProxyConfigurationChanged(this, configuration);
    }
}
