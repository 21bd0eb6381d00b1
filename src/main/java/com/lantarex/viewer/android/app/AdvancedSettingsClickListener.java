/*
 * Opens the advanced settings dialog when its row is clicked, reaching the fragment manager
 * through the settings fragment's host activity. When a dialog is already registered under the
 * fixed tag, nothing new is shown, so repeated taps never stack copies.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Class for toggling the advanced settings dialog to be shown if it's not already showing
 */
final class AdvancedSettingsClickListener implements View.OnClickListener
{
    private final SettingsFragment settingsFragment;

    AdvancedSettingsClickListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        AdvancedSettingsFragment    advancedDialog;
        String                      tag = "AdvancedSettingsDialogTag";

        FragmentManager fragmentManager =
                settingsFragment.getActivity().getSupportFragmentManager();
        // The lookup by tag is what prevents duplicates; the cast throws ClassCastException if
        // anything other than an AdvancedSettingsFragment is registered under this tag.
        advancedDialog = (AdvancedSettingsFragment)fragmentManager.findFragmentByTag(tag);
        if (advancedDialog == null)
        {
            advancedDialog = new AdvancedSettingsFragment();
            FragmentTransaction
                    transaction = settingsFragment.getActivity().getSupportFragmentManager()
                                                              .beginTransaction();
            advancedDialog.show(transaction, tag);
        }
    }
}
