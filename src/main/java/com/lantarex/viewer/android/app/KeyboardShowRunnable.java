/*
 * Delayed retry posted by the authentication dialog's focusField after showKeyboard first failed;
 * it asks the keyboard manager once more to show the keyboard for the same field.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.lantarex.viewer.android.ui.input.KeyboardManager;

final class KeyboardShowRunnable implements Runnable {
    final AuthenticationDialogFragment owner;
    final EditText text;

    KeyboardShowRunnable(AuthenticationDialogFragment owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        FragmentActivity fa = owner.getActivity();
        // getActivity() can be null once the fragment is detached, and then nothing is done.
        if (fa != null) {
            KeyboardManager keyboard = KeyboardManager.getInstance(fa);
            keyboard.showKeyboard(text);
        }
    }
}
