/*
 * Prompts before signing out when the remove account row is clicked. It shows a
 * StorePasswordsDialog with a switch, under the shared ConfirmationDialog tag and with signOutTag.
 * SettingsFragment.onConfirmed then finds the dialog by that tag and reads the switch to choose
 * the signOut argument.
 */
package com.lantarex.viewer.android.app;

import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lantarex.viewer.android.R;

/**
 * Handles the onClick event for the 'forget account' UI element.
 */
final class RemoveAccountClickListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    RemoveAccountClickListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        FragmentTransaction transaction = settingsFragment.getActivity()
                .getSupportFragmentManager().beginTransaction();
        // No new dialog is shown while any confirmation is attached under the shared tag, which
        // also keeps the later lookup in onConfirmed to a single dialog.
        if (settingsFragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(ConfirmationDialog.tag) == null)
        {
            StorePasswordsDialog dialog = new StorePasswordsDialog();
            Resources resources = settingsFragment.getActivity().getResources();

            dialog.showWithSwitch(
                    resources.getString(R.string.security_privacy_remove_account_dialog_text),
                    resources.getString(R.string.security_privacy_remove_account_dialog_confirm),
                    resources.getString(R.string.security_privacy_remove_account_slider),
                    SettingsFragment.signOutTag);
            dialog.show(transaction, ConfirmationDialog.tag);
        }
    }
}
