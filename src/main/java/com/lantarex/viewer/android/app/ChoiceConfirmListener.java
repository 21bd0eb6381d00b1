/*
 * Handles the continue menu item of AuthKeyChoiceDialog by reading the checked radio button's
 * label and reporting it as a successful choice.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioButton;

final class ChoiceConfirmListener implements Toolbar.OnMenuItemClickListener {
    final AuthKeyChoiceDialog owner;

    ChoiceConfirmListener(AuthKeyChoiceDialog owner_) {
        super();
        owner = owner_;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        RadioButton selectedButton = (RadioButton)owner.choiceGroup.findViewById(
            owner.choiceGroup.getCheckedRadioButtonId());
        String selectedCert = selectedButton.getText().toString();
        owner.choiceListener.identityChosen(true, selectedCert);
        owner.dismiss();
        // Marks the dialog handled so its onDismiss does not also report a failed choice.
        owner.dismissed = true;
        return (true);
    }
}
