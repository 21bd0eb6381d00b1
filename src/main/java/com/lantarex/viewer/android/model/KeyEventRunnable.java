package com.lantarex.viewer.android.model;

import android.os.SystemClock;

import com.lantarex.vncviewer.jni.SessionBindings;

/**
 * Key down passes the time the event was made and the key code to the native call; key up passes
 * the key code. Events are ignored once the session is null.
 */
final class KeyEventRunnable implements Runnable {
    final ViewerSession viewerSession;
    final boolean down;
    final int key;
    final long downTime = SystemClock.uptimeMillis();

    KeyEventRunnable(ViewerSession viewerSession, boolean down, int key) {
        this.viewerSession = viewerSession;
        this.down = down;
        this.key = key;
    }

    @Override
    public final void run() {
        if (this.viewerSession.session != null) {
            if (this.down) {
                SessionBindings.keyDownEvent(this.viewerSession.session, this.downTime, this.key);
            } else {
                SessionBindings.keyUpEvent(this.viewerSession.session, this.key);
            }
        }
    }
}
