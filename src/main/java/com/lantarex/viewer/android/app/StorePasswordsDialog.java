/*
 * Extends ConfirmationDialog with an optional switch shown in a custom view. showWithSwitch sets
 * the message, button and switch label. onCreateDialog inflates the switch layout, restores the
 * switch state after recreation, and then lets ConfirmationDialog add the buttons. Callers read
 * the answer through isSwitchChecked.
 */
package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.lantarex.viewer.android.R;

public final class StorePasswordsDialog extends ConfirmationDialog {
    private boolean switchChecked;
    private Switch switchView;
    private String switchText;

    public final void showWithSwitch(String message, String positiveButton, String switchText,
        String identifier) {
        this.switchText = switchText;
        // New dialogs start with the switch on; a restored state overrides this in onCreateDialog().
        switchChecked = true;
        switchView = null;
        // A null cancel title gives the default cancel label, and zero flags keep the cancel
        // button and cancelability.
        super.showConfirmationWithFlags(null, message, positiveButton, null,
            identifier, 0, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once the switch exists; otherwise a restore reads false and null, and the
        // dialog comes back without a switch.
        if (switchView != null) {
            outState.putBoolean("SwitchStateKey", switchView.isChecked());
            outState.putString("SwitchStringKey", switchView.getText().toString());
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(
            R.layout.dialog_fragment_store_passwords, null, false);
        android.support.v7.app.AlertDialog.Builder builder = super.buildDialogBuilder(savedInstanceState);

        if (savedInstanceState != null) {
            switchChecked = savedInstanceState.getBoolean("SwitchStateKey");
            switchText = savedInstanceState.getString("SwitchStringKey");
        }

        // Without switch text the dialog is a plain confirmation with no custom view.
        if (switchText != null) {
            builder.setView(view);
            if (switchView == null) {
                switchView = view.findViewById(R.id.keepPasswordsSwitch);
            }
            if (switchView != null) {
                switchView.setChecked(switchChecked);
                switchView.setText(switchText);
            }
        }

        // Delegate to the base class version for everything else
        super.configureBuilder(savedInstanceState, builder);

        return builder.create();
    }

    /**
     * Valid only after onCreateDialog has found the switch, which needs non-null switch text.
     */
    public final boolean isSwitchChecked() {
        return switchView.isChecked();
    }
}
