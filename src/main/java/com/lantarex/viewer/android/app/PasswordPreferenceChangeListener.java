/*
 * When the expert options password changes, it compares the stored value with the new one and,
 * only on a real change, syncs client configurations and rechecks expert options from the old
 * password to the new one. It always returns true, so the new value is stored.
 */
package com.lantarex.viewer.android.app;

import android.content.SharedPreferences;
import android.support.v7.preference.Preference;
import android.text.TextUtils;

import com.lantarex.viewer.android.model.EmptyModel;
import com.lantarex.viewer.android.model.ExpertOptionsHelper;

/**
 * Class to handle the updating of client configurations when the Expert Options
 * password is updated
 */
final class PasswordPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{

    private final AdvancedSettingsPreferenceFragment owner;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newPassword)
    {
        SharedPreferences prefs = owner.getPreferenceManager()
                                       .getSharedPreferences();
        String key = preference.getKey();
        // The stored value is still the old one here, because the preference persists the new
        // value only after this listener accepts it.
        String oldPassword = prefs.getString(key, null);
        String newPasswordString = (String) newPassword;
        // Null and empty count as equal: null to "" is no change, "" to "abc" is a change, and
        // "abc" to "abc" is not.
        boolean isChanged = TextUtils.isEmpty(oldPassword)
                ? !TextUtils.isEmpty(newPasswordString)
                : !oldPassword.equals(newPasswordString);
        if (isChanged)
        {
            ExpertOptionsHelper.syncConfigs(oldPassword, newPasswordString);
            new EmptyModel();
            ExpertOptionsHelper.checkExpertOptions(owner.getContext(), oldPassword, newPasswordString);
        }
        return true;
    }

    PasswordPreferenceChangeListener(AdvancedSettingsPreferenceFragment owner)
    {
        this.owner = owner;
    }
}
