/*
 * Stores the auto-correct switch state through Preferences and records the toggle in analytics,
 * using the owning settings fragment's context for both.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.ToggleListener;

/**
 * Handles toggles for the auto-correct setting
 */
final class AutoCorrectSwitchListener implements ToggleListener
{
    final SettingsFragment settingsFragment;

    AutoCorrectSwitchListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onToggled(boolean selected)
    {
        // The preference is written before the analytics call, so the setting is already stored
        // even if logging throws.
        Preferences.setAutocompleteEnabled(settingsFragment.getContext(), selected);
        Analytics.logToggleEvent(R.string.EVENT_AUTO_CORRECT,
                                 R.string.PARAM_AUTO_CORRECT,
                                 selected,
                                 settingsFragment.getContext());
    }
}
