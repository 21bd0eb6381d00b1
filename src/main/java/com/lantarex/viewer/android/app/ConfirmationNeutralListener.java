/*
 * Treats the neutral button as a cancel, so the callback gets onCanceled just as it does with the
 * cancel button.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class ConfirmationNeutralListener implements DialogInterface.OnClickListener {
    final ConfirmationDialog owner;

    ConfirmationNeutralListener(ConfirmationDialog owner_) {
        super();
        owner = owner_;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
