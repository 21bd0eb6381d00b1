/*
 * Adapts text edits to a ValidatedInput: only afterTextChanged forwards, calling onInputChanged
 * once per completed edit, and submission never happens here.
 */
package com.lantarex.viewer.android.utility;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeAdapter implements TextWatcher {
    final ValidatedInput listener;

    TextChangeAdapter(ValidatedInput listener) {
        this.listener = listener;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        listener.onInputChanged();
    }
}
