/*
 * Queued by AuthkeyChoiceDialog.identityChosen. It passes whether the user accepted, and which
 * identity was chosen, to the native dialog, keyed by the dialog's session handle.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.AuthkeyChoiceDlgBindings;

final class IdentityChosenRunnable implements Runnable {
    final AuthkeyChoiceDialog dialog;
    final boolean accepted;
    final String identity;

    IdentityChosenRunnable(AuthkeyChoiceDialog dialog, boolean accepted, String identity) {
        this.dialog = dialog;
        this.accepted = accepted;
        this.identity = identity;
    }

    @Override
    public final void run() {
        AuthkeyChoiceDlgBindings.identityChosen(this.dialog.sessionHandle, this.accepted, this.identity);
    }
}
