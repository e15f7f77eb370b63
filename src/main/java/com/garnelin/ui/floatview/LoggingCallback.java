/*
 * Default callback for the three-argument BaseFloatView constructor: each event except onMove
 * writes the stored tag through UiLog, and onEdgeStick also appends the edge.
 */
package com.garnelin.ui.floatview;

import com.garnelin.ui.UiLog;

@SuppressWarnings("all")
class LoggingCallback implements BaseFloatView.IFloatViewCallback {

    final String tag;

    LoggingCallback(String loggingTag) {
        tag = loggingTag;
    }

    @Override
    public void onShow() {
        UiLog.log(tag + "");
    }

    @Override
    public void onStopMoving() {
        UiLog.log(tag + "");

    }

    @Override
    public void onClick() {
        UiLog.log(tag + "");
    }

    @Override
    public void onMove() {

    }

    @Override
    public void onRemove() {
        UiLog.log(tag + "");
    }

    @Override
    public void onEdgeStick(BaseFloatView.Edge edge) {
        UiLog.log(tag + edge);
    }
}
