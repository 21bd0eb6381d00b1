/*
 * Cancels the dialog from its negative button, which reaches ConfirmationDialog.onCancel and so
 * reports onCanceled to the callback.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class ConfirmationCancelListener implements DialogInterface.OnClickListener {
    final ConfirmationDialog owner;

    ConfirmationCancelListener(ConfirmationDialog owner_) {
        super();
        owner = owner_;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
