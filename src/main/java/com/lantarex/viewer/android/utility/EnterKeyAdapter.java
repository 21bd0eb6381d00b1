/*
 * Forwards raw key events to a ValidatedInput, submitting on Enter key-down when allowed.
 */
package com.lantarex.viewer.android.utility;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyAdapter implements View.OnKeyListener {
    final ValidatedInput listener;

    EnterKeyAdapter(ValidatedInput listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for every key event, including key-up and non-Enter keys, before the submit check.
        listener.onInputChanged();

        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (listener.canSubmit()) {
                return listener.submit();
            }
        }

        // Unlike the editor-action path, a blocked Enter is not consumed.
        return false;
    }
}
