package com.lantarex.viewer.android.app;

import android.support.v4.app.au;
import android.view.View;

import com.lantarex.viewer.android.R;

/**
 * Click listener for forget password selection
 */
final class ForgetPasswordClickListener implements View.OnClickListener {
    final ConnectionSummaryFragment owner;

    ForgetPasswordClickListener(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.connection == null) return;
        // Only the forget-sensitive-data button opens the dialog; other views using this listener
        // do nothing.
        if (v == owner.forgetSensitiveDataButton) {
            au ft = owner.t().a();
            // Skips creating a dialog when one with the same tag is already shown, so repeated
            // taps do not stack dialogs.
            if (owner.t().a(ConfirmationDialog.tag) == null) {
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.setup(null,
                         owner.s().getString(R.string.forget_password_confirmation),
                         owner.s().getString(R.string.forget_password_ok),
                         null,
                         ConnectionSummaryFragment.FORGET_DIALOG_TAG
                        );
                dialog.a(ft, ConfirmationDialog.tag);
            }
        }
    }
}
