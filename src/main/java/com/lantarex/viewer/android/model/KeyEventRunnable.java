package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

/**
 * Key down passes the key code twice to the native call; key up passes it once. Events are ignored
 * once the session is null.
 */
final class KeyEventRunnable implements Runnable {
    final ViewerSession viewerSession;
    final boolean down;
    final int key;

    KeyEventRunnable(ViewerSession viewerSession, boolean down, int key) {
        this.viewerSession = viewerSession;
        this.down = down;
        this.key = key;
    }

    @Override
    public final void run() {
        if (this.viewerSession.session != null) {
            if (this.down) {
                SessionBindings.keyDownEvent(this.viewerSession.session, this.key, this.key);
            } else {
                SessionBindings.keyUpEvent(this.viewerSession.session, this.key);
            }
        }
    }
}
