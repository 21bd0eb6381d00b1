/*
 * Queued by setViewOnly to set the native ViewOnly option to true or false. Unlike the focus and
 * pointer runnables, it only needs the session to exist, not to be connected.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

final class ViewOnlyRunnable implements Runnable {
    final ViewerSession viewerSession;
    final boolean viewOnly;

    ViewOnlyRunnable(ViewerSession viewerSession, boolean viewOnly) {
        this.viewerSession = viewerSession;
        this.viewOnly = viewOnly;
    }

    @Override
    public final void run() {
        if (this.viewerSession.session != null) {
            SessionBindings.setOption(this.viewerSession.session, "ViewOnly", this.viewOnly ? "true" : "false");
        }
    }
}
