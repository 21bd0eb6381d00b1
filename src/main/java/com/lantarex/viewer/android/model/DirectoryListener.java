/*
 * Singleton receiver for native directory-browser callbacks that moves each event onto the main
 * looper as a DirectoryChangedTask or DirectoryCoveredTask, so these SourceRepository updates run
 * there rather than on the calling thread.
 */
package com.lantarex.viewer.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.lantarex.vncviewer.jni.DirectoryBrowserBindings;

import java.util.ArrayList;
import java.util.List;

public final class DirectoryListener implements DirectoryBrowserBindings.Callback {
    @SuppressLint({"StaticFieldLeak"})
    private static DirectoryListener instance;
    Context appContext;

    private DirectoryListener() {
    }

    private DirectoryListener(Context context) {
        // Keeps the application context rather than the given one, so the static instance holds no
        // activity.
        this.appContext = context.getApplicationContext();
    }

    public final void directoryEntryGone(String id) {
    }

    public final void directoryChanged(List teams) {
        // Copies the list before posting, so later changes by the caller to its own list do not
        // reach the task.
        new Handler(this.appContext.getMainLooper()).post(new DirectoryChangedTask(this, new ArrayList(teams)));
    }

    public final void directorySearchCoveredChanged(boolean completed) {
        new Handler(this.appContext.getMainLooper()).post(new DirectoryCoveredTask(this, completed));
    }

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * context.
     */
    public static DirectoryListener getInstance(Context context) {
        if (instance == null) {
            instance = new DirectoryListener(context);
        }
        return instance;
    }
}
