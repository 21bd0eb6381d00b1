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
        // Changes made while the row is disabled are not reported; listener must be non-null when
        // enabled.
        if (this.widget.isEnabled()) {
            this.widget.listener.onToggled(isChecked);
        }
    }
}
