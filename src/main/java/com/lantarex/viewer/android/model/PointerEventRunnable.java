/*
 * Queued by sendPointerEvent to send a pointer position and button mask to the native session,
 * only once connected. The zoomed coordinates are cast to int, which truncates toward zero, so
 * 12.9 becomes 12.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.util.ZoomedPoint;
import com.lantarex.vncviewer.jni.SessionBindings;

final class PointerEventRunnable implements Runnable {
    final ViewerSession viewerSession;
    final ZoomedPoint point;
    final int buttonMask;

    PointerEventRunnable(ViewerSession viewerSession, ZoomedPoint point, int buttonMask) {
        this.viewerSession = viewerSession;
        this.point = point;
        this.buttonMask = buttonMask;
    }

    @Override
    public final void run() {
        if (this.viewerSession.connected) {
            SessionBindings.pointerEvent(this.viewerSession.session, (int)this.point.x, (int)this.point.y, this.buttonMask);
        }
    }
}
