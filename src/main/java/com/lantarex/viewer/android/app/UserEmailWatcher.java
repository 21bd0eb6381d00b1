/*
 * Validates the email field. Each change sets done with the same password-and-email test as
 * PasswordWatcher. canSubmit shows or clears an invalid-email error on the field's layout, and
 * submit from this field moves focus to the password instead of signing in.
 */
package com.lantarex.viewer.android.app;

import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.ValidatedInput;

final class UserEmailWatcher implements ValidatedInput {
    final SignInDialog dialog;

    UserEmailWatcher(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final void onInputChanged() {
        dialog.toolbar.getMenu().findItem(R.id.menu_done).setEnabled(
                !TextUtils.isEmpty(dialog.passEdit.getText())
                        && dialog.isEmailValid());
    }

    @Override
    public final boolean canSubmit() {
        if (dialog.isEmailValid()) {
            dialog.userEditLayout
                    .setErrorEnabled(false);
            return true;
        }

        // The error stays shown until a later canSubmit call finds a valid address.
        dialog.userEditLayout
                .setErrorEnabled(true);
        dialog.userEditLayout.setError(
                dialog.getResources().getString(R.string.dialog_cloud_authentication_invalid_email));
        return false;
    }

    @Override
    public final boolean submit() {
        // Returns whether focus moved, which the caller gets as the submit result.
        return dialog.passEdit.requestFocus();
    }

   }
