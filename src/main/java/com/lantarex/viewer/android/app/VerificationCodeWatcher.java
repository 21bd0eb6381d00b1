/*
 * Enables done only when the typed code has exactly the length SignInDialog.getCodeLength returns,
 * for example 6 characters for TOTP. Submitting from the code field calls the dialog's submit.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.ValidatedInput;

final class VerificationCodeWatcher implements ValidatedInput {
    final SignInDialog dialog;

    VerificationCodeWatcher(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final boolean submit() {
        return dialog.submit();
    }

    @Override
    public final boolean canSubmit() {
        // Checks length only, not content. With no second factor request the required length is 0,
        // so an empty field passes.
        return dialog.verificationCodeEdit
                .length() == dialog.getCodeLength();
    }

    @Override
    public final void onInputChanged() {
        dialog.toolbar
                .getMenu()
                .findItem(R.id.menu_done)
                .setEnabled(canSubmit());
    }

    }
