/*
 * Holds an on/off flag for native file logging; LogUtils.setFileLogging queues it through
 * JniThreadHelper.runOnMainThread.
 */
package com.lantarex.viewer.android.app.util;

import com.lantarex.vncviewer.jni.Bindings;

final class FileLoggingTask implements Runnable {
    final boolean enable;

    FileLoggingTask(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void run() {
        Bindings.enableFileLogging(this.enable);
    }
}
