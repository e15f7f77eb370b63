/*
 * Stand-in for the Cocos engine's JavaScript bridge (org.cocos2dx.lib): there is no JS engine here.
 * evalString keeps every JS text it is given, in order, and logs it; getEvaluated reads them back.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> evaluated = new ArrayList<>();

    public static synchronized int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString : " + value);
        evaluated.add(value);
        return 1;
    }

    public static synchronized List<String> getEvaluated() {
        return new ArrayList<>(evaluated);
    }

    public static synchronized void clearEvaluated() {
        evaluated.clear();
    }
}
