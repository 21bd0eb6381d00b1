/*
 * Forwards logging preference changes to the settings fragment; the boolean from setLoggingEnabled
 * decides whether the preference keeps the new value, so a failed switch leaves it unchanged.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.preference.Preference;

final class LoggingPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{

    private final AdvancedSettingsPreferenceFragment owner;

    LoggingPreferenceChangeListener(AdvancedSettingsPreferenceFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        return owner.setLoggingEnabled(newValue);
    }
}
