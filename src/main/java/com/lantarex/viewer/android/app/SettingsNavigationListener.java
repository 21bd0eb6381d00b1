package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Closes the settings dialog when the toolbar navigation button is clicked.
 */
final class SettingsNavigationListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    SettingsNavigationListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    /**
     * The toolbar navigation button only dismisses the settings dialog.
     */
    @Override
    public void onClick(View v)
    {
        settingsFragment.dismiss();
    }
}
