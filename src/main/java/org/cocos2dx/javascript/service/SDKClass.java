package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Base of the game's SDK bridge. AppActivity forwards its lifecycle here; the hooks do nothing
 * unless a subclass overrides them.
 */
public abstract class SDKClass {
    private Context mainActive = null;

    public void init(Context context) {
        this.mainActive = context;
    }

    /**
     * Hands a JS text to the engine.
     */
    public void javaCallJs(String js) {
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    /**
     * Runs the task on the UI thread of the activity given to init.
     */
    public void jsCallJava(Runnable runnable) {
        ((Activity) mainActive).runOnUiThread(runnable);
    }

    public void onKeyDownFromJs(String jsonStr) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
