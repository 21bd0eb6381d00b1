/*
 * Toolbar close handler for the authentication dialog; it goes through cancelAndDismiss, so the
 * pending connection request is cancelled rather than just hidden.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AuthenticationDialogFragment owner;

    CancelClickListener(AuthenticationDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.cancelAndDismiss();
    }
}
