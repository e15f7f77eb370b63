/*
 * Copies text to the system clipboard by queuing the work on the UI thread of the activity held in
 * AppActivity.inst.
 */
package org.pc.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.javascript.AppActivity;

public class JavaHelper {

    public static void copy(final String text){
        jsCallJava(new Runnable() {
            @Override
            public void run() {
                ClipData clip = ClipData.newPlainText("Label", text);
                ((ClipboardManager)AppActivity.inst.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
            }});
    }

    /**
     * AppActivity.inst must already be set when this runs.
     */
    public static void jsCallJava(Runnable runnable) {
        AppActivity.inst.runOnUiThread(runnable);
    }
}
