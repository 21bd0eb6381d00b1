/*
 * Owns the single worker thread that runs ViewerInitializer and the Handler that runOnMainThread
 * posts to. startJniThread must run first: until it has started the thread and seen the handler
 * set, runOnMainThread posts nothing and returns false.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.os.Handler;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.utility.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class JniThreadHelper {
    static final JniThreadHelper INSTANCE = new JniThreadHelper();
    Handler handler;
    Thread jniThread;

    private JniThreadHelper() {
    }

    public static void startJniThread(Context context, String dataDir) {
        // Locking INSTANCE makes concurrent first calls start one thread; once jniThread is set,
        // even if a failure follows, later calls do nothing.
        synchronized (INSTANCE) {
            if (INSTANCE.jniThread == null) {
                try {
                    INSTANCE.jniThread = new Thread(new ViewerInitializer(context, dataDir));
                    INSTANCE.jniThread.start();
                    synchronized (INSTANCE.jniThread) {
                        // Waits on the thread object's monitor and re-checks handler after each
                        // wake-up, so the call goes on only once handler is non-null.
                        while (INSTANCE.handler == null) {
                            INSTANCE.jniThread.wait();
                        }
                    }
                    // Device details are logged at level 100 only after the handler is ready.
                    HashMap headers = new HashMap();
                    Util.putDeviceInfo(context, headers);
                    for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                        LogUtils.log(100, "JniThread", ((String) header.getKey()) + ": " + ((String) header.getValue()));
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt during the wait, is logged and
                    // swallowed, so callers cannot tell the start failed.
                    LogUtils.log(0, "JniThread", "Connection error");
                    return;
                }
            }
        }
    }

    public static Executor getExecutor() {
        // Returns a new HandlerExecutor on every call.
        return new HandlerExecutor();
    }

    public static boolean runOnMainThread(Runnable r) {
        // True means the runnable was posted, not that it has run.
        if (INSTANCE.handler == null) {
            return false;
        }
        INSTANCE.handler.post(r);
        return true;
    }
}
