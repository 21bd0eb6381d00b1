/*
 * Contract the input adapters use: refresh state, check, then submit.
 */
package com.lantarex.viewer.android.utility;

public interface ValidatedInput {
    void onInputChanged();

    boolean canSubmit();

    boolean submit();
}
