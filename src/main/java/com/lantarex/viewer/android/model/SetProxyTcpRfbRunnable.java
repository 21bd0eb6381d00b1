/*
 * Writes the ProxyTcpRfb flag into the native configuration as 1 or 0. It is queued by
 * Preferences.setProxyTcpRfb.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ConfigurationBindings;

final class SetProxyTcpRfbRunnable implements Runnable {
    final boolean enabled;

    SetProxyTcpRfbRunnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ConfigurationBindings.set("ProxyTcpRfb", this.enabled ? "1" : "0", 10, true);
    }
}
