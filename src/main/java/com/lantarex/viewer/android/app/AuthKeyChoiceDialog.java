/*
 * Lets the user pick one authentication key shown as radio buttons and reports the result to an
 * AuthkeyChoiceDialog listener. Keys and view may arrive in either order, because setAuthKeys and
 * onCreateView both call populateRadioButtons, which waits until both exist. Confirming from the
 * toolbar menu reports the checked key through ChoiceConfirmListener. A dismissal that has not
 * been marked as handled reports a failed choice from onDismiss.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.AuthkeyChoiceDialog;

import java.util.HashMap;
import java.util.Map;

public final class AuthKeyChoiceDialog extends BaseDialogFragment {
    AuthkeyChoiceDialog choiceListener; 
    RadioGroup choiceGroup;
    private Toolbar toolbar;
    private String[] authKeys;
    /**
     * Set once a result has been reported; onDismiss reports a cancel only while it is false.
     */
    boolean dismissed;

    public final boolean isDismissed() {
        return dismissed;
    }

    public final void setChoiceListener(AuthkeyChoiceDialog listener) {
        choiceListener = listener;
    }

    public final void setAuthKeys(String authKeys[]) {
        this.authKeys = authKeys;
        // Each call made after the view exists adds another full set of buttons, since the group
        // is not cleared first.
        populateRadioButtons();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_authkey_choice, container, false);
        toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setTitle(R.string.dialog_authkey_choice_title);
        toolbar.setNavigationOnClickListener(new ChoiceDialogCloseListener(this));
        toolbar.inflateMenu(R.menu.dialogs_continue);
        toolbar.setOnMenuItemClickListener(new ChoiceConfirmListener(this));
        choiceGroup = view.findViewById(R.id.authkey_choice_content);
        populateRadioButtons();
        return view;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (!dismissed) {
            // Requires setChoiceListener to have been called; the failed choice carries an empty
            // key.
            choiceListener.identityChosen(false, "");
            dismissed = true;
        }
    }

    private void populateRadioButtons() {
        if ((toolbar == null) || (authKeys == null)) {
            return;
        }

        RadioButton radioButton;
        for (int i=0; i < authKeys.length; i++) {
            radioButton = new RadioButton(getContext());
            radioButton.setText(authKeys[i]);
            // Only the first key starts checked, so the group has a selection whenever there is at
            // least one key.
            radioButton.setChecked(i == 0 ? true : false);
            // Unique IDs let the RadioGroup track the checked button, which ChoiceConfirmListener
            // reads back through getCheckedRadioButtonId.
            radioButton.setId(View.generateViewId());
            int margin = getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_margin);
            radioButton.setPadding(margin, margin, margin, margin);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            choiceGroup.addView(radioButton, params);
        }

        Map<String, String> params = new HashMap<>();
        params.put(getString(R.string.PARAM_APPLICABLE_2FA_CERTS),
                Float.toString(authKeys.length));
        Analytics.logEventWithParams(R.string.EVENT_CERT_SELECTION_SCREEN, params, getContext());
    }
}
