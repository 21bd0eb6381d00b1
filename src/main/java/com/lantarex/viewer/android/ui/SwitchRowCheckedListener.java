package com.lantarex.viewer.android.ui;

import android.widget.CompoundButton;

/**
 * Forwards switch changes to the row's toggle listener.
 */
final class SwitchRowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchRowWidget widget;

    SwitchRowCheckedListener(SwitchRowWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Changes made while the row is disabled or has no listener are not reported.
        if (this.widget.isEnabled() && this.widget.listener != null) {
            this.widget.listener.onToggled(isChecked);
        }
    }
}
