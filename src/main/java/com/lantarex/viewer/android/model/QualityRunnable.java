/*
 * Queued by setQuality once the session exists. It sets Quality to the level's name and forces
 * ColorLevel to rgb222 for every level except Custom (4). It then applies the options so they take
 * effect on the live session.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SessionBindings;

final class QualityRunnable implements Runnable {
    final ViewerSession viewerSession;
    final int quality;

    QualityRunnable(ViewerSession viewerSession, int quality) {
        this.viewerSession = viewerSession;
        this.quality = quality;
    }

    @Override
    public final void run() {
        if (this.viewerSession.session != null) {
            SessionBindings.setOption(this.viewerSession.session, "Quality", ViewerSession.qualityName(this.quality));
            if (this.quality != 4) {
                SessionBindings.setOption(this.viewerSession.session, "ColorLevel", "rgb222");
            }
            SessionBindings.applyOptions(this.viewerSession.session);
        }
    }
}
