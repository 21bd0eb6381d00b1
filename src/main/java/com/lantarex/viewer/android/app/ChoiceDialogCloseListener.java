/*
 * Hides the keyboard and dismisses AuthKeyChoiceDialog on a navigation tap, so its onDismiss
 * reports that no key was chosen.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class ChoiceDialogCloseListener implements View.OnClickListener {
    final AuthKeyChoiceDialog owner;

    ChoiceDialogCloseListener(AuthKeyChoiceDialog owner_) {
        super();
        owner = owner_;
    }

    public final void onClick(View view) {
        owner.hideKeyboard();
        owner.dismiss();
    }
}
