/*
 * Asks for confirmation before clearing all saved data when the forget credentials row is clicked.
 * The dialog carries clearDataTag, which SettingsFragment.onConfirmed matches to wipe the address
 * book cache; nothing is cleared here.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lantarex.viewer.android.R;

/**
 * Handles the onClick event for the 'forget credentials' UI element.
 */
final class ForgetCredentialsClickListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    ForgetCredentialsClickListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        FragmentTransaction transaction = settingsFragment.getActivity().getSupportFragmentManager().
                beginTransaction();
        // Skips showing when a ConfirmationDialog is already attached, since the settings prompts
        // share one fragment tag; the begun transaction is then left uncommitted.
        if (settingsFragment.getActivity().getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) ==
            null)
        {
            ConfirmationDialog dialog = new ConfirmationDialog();
            dialog.showConfirmation(null,
                                    settingsFragment.getResources().getString(R.string.clear_all_data_message),
                                    null,
                                    null,
                                    SettingsFragment.clearDataTag);
            dialog.show(transaction, ConfirmationDialog.tag);
        }
    }
}
