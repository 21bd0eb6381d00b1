package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Toolbar back handler that calls dismiss() on the advanced settings dialog.
 */
final class BackClickListener2 implements View.OnClickListener {
    private final AdvancedSettingsFragment page;

    @Override
    public final void onClick(View v) {
        page.dismiss();
    }

    BackClickListener2(AdvancedSettingsFragment page) {
        this.page = page;
    }
}
