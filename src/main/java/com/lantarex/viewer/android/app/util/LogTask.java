/*
 * Captures one log call's level, tag and message so LogUtils.log can queue it through
 * JniThreadHelper.runOnMainThread for the native logger.
 */
package com.lantarex.viewer.android.app.util;

import com.lantarex.vncviewer.jni.Bindings;

final class LogTask implements Runnable {
    final int level;
    final String tag;
    final String message;

    LogTask(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        Bindings.log(this.level, this.tag, this.message);
    }
}
