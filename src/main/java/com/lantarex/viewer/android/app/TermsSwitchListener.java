/*
 * Mirrors the terms switch onto the toolbar's done item, so acceptance can be submitted only while
 * the switch is on.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.ToggleListener;

final class TermsSwitchListener implements ToggleListener {
    final SignInDialog dialog;

    TermsSwitchListener(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final void onToggled(boolean pressed) {
        dialog.toolbar.getMenu().findItem(R.id.menu_done).setEnabled(pressed);
    }
}
