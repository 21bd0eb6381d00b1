/*
 * Formats a key event's times, action, key code, repeat count, meta state, device, scan code,
 * flags and source as one comma-separated string.
 */
package com.lantarex.viewer.android.ui;

import android.view.KeyEvent;

public final class KeyEventStringsKt {
    public static final String describe(KeyEvent event) {
        return "KeyEvent(" + event.getDownTime() + ", " + event.getEventTime() + ", " + event.getAction() + ", " + event.getKeyCode() + ", " + event.getRepeatCount() + ", " + event.getMetaState() + ", " + event.getDeviceId() + ", " + event.getScanCode() + ", " + event.getFlags() + ", " + event.getSource() + ')';
    }
}
