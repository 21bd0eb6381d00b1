package com.lantarex.viewer.android.app;

import android.support.v7.preference.Preference;

/**
 * Forwards logging preference changes; the result decides whether the new value is stored.
 */
final class LoggingPreferenceChangeListener implements android.support.v7.preference.q
{

    private final AdvancedSettingsPreferenceFragment owner;

    LoggingPreferenceChangeListener(AdvancedSettingsPreferenceFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean a(Preference preference, Object newValue)
    {
        return owner.setLoggingEnabled(newValue);
    }
}
