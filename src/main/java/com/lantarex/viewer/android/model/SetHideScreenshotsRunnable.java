/*
 * Writes the HideScreenshots flag into the native configuration as 1 or 0. It is queued by
 * Preferences.setHideScreenshots.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ConfigurationBindings;

final class SetHideScreenshotsRunnable implements Runnable {
    final boolean hide;

    SetHideScreenshotsRunnable(boolean hide) {
        this.hide = hide;
    }

    @Override
    public final void run() {
        ConfigurationBindings.set("HideScreenshots", this.hide ? "1" : "0", 10, true);
    }
}
