/*
 * Receives the new on or off state of a toggle.
 */
package com.lantarex.viewer.android.ui;

public interface ToggleListener {
    void onToggled(boolean isToggled);
}
