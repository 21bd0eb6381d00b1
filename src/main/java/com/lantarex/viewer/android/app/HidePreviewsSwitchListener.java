/*
 * Applies the hide desktop previews switch: it logs the toggle, stores the preference, then asks
 * the hosting connection chooser activity to refresh its address book.
 */
package com.lantarex.viewer.android.app;


import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.ToggleListener;

/**
 * Handles toggles for the hide desktop previews setting
 */
final class HidePreviewsSwitchListener implements ToggleListener
{
    final SettingsFragment settingsFragment;

    HidePreviewsSwitchListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onToggled(boolean selected)
    {
        Analytics.logToggleEvent(R.string.EVENT_HIDE_DESKTOP_PREVIEWS,
                                 R.string.PARAM_HIDE_DESKTOP_PREVIEWS,
                                 selected,
                                 settingsFragment.getContext());
        // Stored before the refresh is requested; the cast below throws unless the host activity
        // is a ConnectionChooserActivity.
        Preferences.setHideScreenshots(selected);
        ((ConnectionChooserActivity)settingsFragment.getActivity()).refreshAddressBook();
    }
}
