/*
 * Handles the forget-password button on the connection summary by opening a confirmation dialog,
 * passing ConnectionSummaryFragment.FORGET_DIALOG_TAG to showConfirmation along with the message
 * and OK label.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentTransaction;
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
        // The view check limits the action to forgetSensitiveDataButton, even if this listener is
        // attached to other views.
        if (v == owner.forgetSensitiveDataButton) {
            FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
            // Looking the dialog up by tag first keeps a quick double tap from opening two
            // confirmations; show() commits the transaction only when a new dialog is created.
            if (owner.getFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null) {
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.showConfirmation(null,
                         owner.getResources().getString(R.string.forget_password_confirmation),
                         owner.getResources().getString(R.string.forget_password_ok),
                         null,
                         ConnectionSummaryFragment.FORGET_DIALOG_TAG
                        );
                dialog.show(ft, ConfirmationDialog.tag);
            }
        }
    }
}
