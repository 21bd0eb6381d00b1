/*
 * Enables the toolbar's done item only when the password is non-empty and the email passes
 * SignInDialog.isEmailValid, and sends a submit from the password field to the dialog's submit.
 */
package com.lantarex.viewer.android.app;

import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.ValidatedInput;

final class PasswordWatcher implements ValidatedInput {
    final SignInDialog dialog;

    PasswordWatcher(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final void onInputChanged() {
        dialog.toolbar
                .getMenu().findItem(R.id.menu_done).setEnabled(
                        !TextUtils.isEmpty(dialog.passEdit.getText())
                                && dialog.isEmailValid());
    }

    /**
     * The same test as onInputChanged, but it does not touch the toolbar.
     */
    @Override
    public final boolean canSubmit() {
        return !TextUtils.isEmpty(dialog.passEdit.getText())
                && dialog.isEmailValid();
    }

    @Override
    public final boolean submit() {
        return dialog.submit();
    }

   }
