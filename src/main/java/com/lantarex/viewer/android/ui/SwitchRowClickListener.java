/*
 * Turns a click anywhere on the row into a toggle of its switch, but only while the row is
 * enabled.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class SwitchRowClickListener implements View.OnClickListener {
    final SwitchRowWidget widget;

    SwitchRowClickListener(SwitchRowWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (this.widget.isEnabled()) {
            this.widget.switchView.toggle();
        }
    }
}
