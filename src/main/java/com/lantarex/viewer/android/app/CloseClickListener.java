package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * On click listener that closes the dialog when the toolbar's close button is pressed.
 */
final class CloseClickListener implements View.OnClickListener {
    /**
     * Closing goes through the dialog's dismiss, which hides the keyboard and cancels any sign in.
     */
    final SignInDialog dialog;

    CloseClickListener(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
