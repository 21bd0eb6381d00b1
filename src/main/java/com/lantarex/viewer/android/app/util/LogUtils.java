package com.lantarex.viewer.android.app.util;

import android.content.Context;

import com.lantarex.viewer.android.model.JniThreadHelper;

import java.io.File;

/**
 * Logging utilities.
 */
public final class LogUtils {

    /**
     * Get the location of files stored by the app: the "VNCViewer" directory inside the
     * app's external files directory.
     *
     * @param context the context to make the call from
     * @return directory where app saves its files
     */
    public static File getAppDirectory(Context context) {
        // Can be null if external storage is unavailable, in which case File(null, name) resolves
        // against the current directory.
        File externalDir = context.getExternalFilesDir(null);
        return new File(externalDir, "VNCViewer");
    }

    /**
     * Enable or disable the logging to a file.
     */
    public static void setFileLogging(boolean enable) {
        // Queued to the native main thread rather than run on the caller's thread.
        JniThreadHelper.runOnMainThread(new FileLoggingTask(enable));
    }

    /**
     * Logs a message through the native bindings.
     *
     * @param level   The logging level of the message.
     * @param tag     The tag of the message
     * @param message The logging message
     */
    public static synchronized void log(int level, String tag, String message) {
        // The call only posts a task, so logging is asynchronous and messages may run after this
        // returns.
        JniThreadHelper.runOnMainThread(new LogTask(level, tag, message));
    }

    /**
     * Convenience method to log messages at level 110.
     *
     * @param tag     See {@link #log(int, String, String)}
     * @param message See {@link #log(int, String, String)}
     */
    public static void logInfo(String tag, String message) {
        // 110 is the level number passed to the native logger for informational messages.
        log(110, tag, message);
    }
}
