/*
 * Routes a text view's editor actions to a ValidatedInput, refreshing its state on every action
 * and submitting on Done or Next when submission is allowed.
 */
package com.lantarex.viewer.android.utility;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionAdapter implements TextView.OnEditorActionListener {
    final ValidatedInput listener;

    EditorActionAdapter(ValidatedInput listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        listener.onInputChanged();

        // A blocked Done or Next still returns true, consuming the action so default handling does
        // not run; every other action returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (listener.canSubmit()) {
                return listener.submit();
            }

            return true;
        }

        return false;
    }
}
