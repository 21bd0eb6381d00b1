/*
 * Submits the credentials when a hardware Enter key is pressed in the password field.
 */
package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final AuthenticationDialogFragment owner;

    EnterKeyListener(AuthenticationDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event acts, so one press submits once and its key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Handle Ok button pressed
            if (owner.authRequest != null) {
                owner.hideKeyboard();
                owner.authRequest.continueConnect(
                        owner.userField.getText().toString(),
                        owner.passField.getText().toString(),
                        owner.savePasswordSwitch.isSelected());
                // With the request cleared, a repeated or held Enter no longer reaches
                // continueConnect and returns false.
                owner.authRequest = null;
                return true;
            }
        }
        return false;
    }
}
