/*
 * Hosts the game and owns one Merge6kwSDK, created in onCreate and kept for the activity's life.
 * Each overridden callback first runs the framework's own handling and then hands the same
 * arguments to the SDK, with two exceptions: on back press the SDK runs first, and on key presses
 * the SDK may consume the event. A static reference to the newest instance lets engine-side code
 * that has no activity reach the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telsabex.merge6kw.Merge6kwSDK;

/**
 * The game's activity: it creates the SDK bridge and forwards every lifecycle callback to it.
 */
public class AppActivity extends Activity {
    /**
     * Set in onCreate, so it points at the most recently created activity and is null before the
     * first one; onKeyDownFromJs depends on it being set.
     */
    public static AppActivity inst;

    private Merge6kwSDK sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst = this;
        sdk = new Merge6kwSDK();
        // The SDK is initialised with this activity before any later lifecycle callback can reach
        // it.
        sdk.init(this);
    }

    /**
     * The game's JS reports a key here.
     */
    public static void onKeyDownFromJs(String jsonStr) {
        inst.sdk.onKeyDownFromJs(jsonStr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the SDK returns true the key counts as consumed and the Activity's default key
        // handling is skipped.
        return sdk.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, whose default handling finishes the activity.
        sdk.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk.onRestoreInstanceState(savedInstanceState);
    }
}
