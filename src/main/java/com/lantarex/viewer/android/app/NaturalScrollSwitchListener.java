/*
 * Saves the natural scrolling switch state to Preferences and records the toggle in analytics,
 * using the settings fragment's context for both.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.ToggleListener;

/**
 * listener for toggling the natural scroll setting
 */
final class NaturalScrollSwitchListener implements ToggleListener
{
    final SettingsFragment settingsFragment;

    NaturalScrollSwitchListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onToggled(boolean selected)
    {
        // Unlike the proxy and hide previews setters, this setter takes a context, passed as its
        // second argument.
        Preferences.setNaturalScrolling(selected, settingsFragment.getContext());
        Analytics.logToggleEvent(R.string.EVENT_NATURAL_SCROLLING,
                                 R.string.PARAM_NATURAL_SCROLLING,
                                 selected,
                                 settingsFragment.getContext());
    }
}
