/*
 * Submits the credentials when the soft keyboard's Done action fires in the password field,
 * matching what EnterKeyListener does for a hardware Enter key.
 */
package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener2 implements TextView.OnEditorActionListener {
    final AuthenticationDialogFragment owner;

    EditorActionListener2(AuthenticationDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // True is returned only after a submit, which consumes the action; other actions, or a
        // Done after authRequest was cleared, return false so default editor handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Handle Ok button pressed
            if (owner.authRequest != null) {
                owner.hideKeyboard();
                owner.authRequest.continueConnect(
                        owner.userField.getText().toString(),
                        owner.passField.getText().toString(),
                        owner.savePasswordSwitch.isSelected());
                owner.authRequest = null;
                return true;
            }
        }
        return false;
    }
}
