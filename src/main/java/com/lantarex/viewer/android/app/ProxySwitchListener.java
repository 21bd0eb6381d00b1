/*
 * Handles the enable proxy switch by logging the toggle to analytics, then storing the value with
 * Preferences.setProxyTcpRfb.
 */
package com.lantarex.viewer.android.app;


import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.ToggleListener;

/**
 * Handles toggles for the enable proxy setting
 */
final class ProxySwitchListener implements ToggleListener
{
    final SettingsFragment settingsFragment;

    ProxySwitchListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onToggled(boolean selected)
    {
        Analytics.logToggleEvent(R.string.EVENT_PROXY,
                                 R.string.PARAM_PROXY,
                                 selected,
                                 settingsFragment.getContext());
        // This setter takes no context, so the fragment is used only for the analytics call above.
        Preferences.setProxyTcpRfb(selected);
    }
}
