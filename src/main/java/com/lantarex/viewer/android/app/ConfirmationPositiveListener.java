/*
 * Handles the OK button: it tells the dialog's callback, if any, that the identified confirmation
 * was accepted, then clears the callback and dismisses without going through onCancel.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class ConfirmationPositiveListener implements DialogInterface.OnClickListener {
    final ConfirmationDialog owner;

    ConfirmationPositiveListener(ConfirmationDialog owner_) {
        super();
        owner = owner_;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (owner.callback != null) {
            owner.callback.onConfirmed(owner.identifier);
        }
        owner.callback = null;
        owner.dismiss();
    }
}
