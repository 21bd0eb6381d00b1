/*
 * Preference screen for logging and the expert options password. It loads its entries from XML
 * into a named shared preferences file and shows where log files are written. While resumed,
 * changes to the two preferences go to listener objects; the logging listener calls back into
 * setLoggingEnabled, whose return value tells the preference whether to keep the new value.
 */
package com.lantarex.viewer.android.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.model.Preferences;

import java.io.File;

/**
 * Fragment that is responsible for displaying the Advanced app options (currently only logging and
 * expert options)
 */
public final class AdvancedSettingsPreferenceFragment extends PreferenceFragmentCompat
{

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Sets the preferences file name before the preference entries are loaded.
        getPreferenceManager().setSharedPreferencesName("com.lantarex.viewer");
        setPreferencesFromResource(R.xml.advanced_preferences, rootKey);

        Preference loggingPref = findLoggingPreference();
        File externalStorage = Environment.getExternalStorageDirectory();
        File appDirectory = LogUtils.getAppDirectory(getContext());
        // The log directory is shown relative to external storage when it lies under it: with
        // storage at /storage/emulated/0 and the directory at /storage/emulated/0/x/logs, the
        // summary gets /x/logs; otherwise the full absolute path is shown.
        String displayPath = appDirectory.getAbsolutePath()
                                         .startsWith(externalStorage.getAbsolutePath())
                ? appDirectory.getAbsolutePath()
                              .substring(externalStorage.getAbsolutePath()
                                                        .length())
                : appDirectory.getAbsolutePath();
        loggingPref.setSummary(getString(R.string.pref_summary_logging, displayPath));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Change listeners are attached on onResume() and the password listener is cleared in onPause(), so it
        // is attached only between those two calls.
        findPasswordPreference().setOnPreferenceChangeListener(new PasswordPreferenceChangeListener(this));
        findLoggingPreference().setOnPreferenceChangeListener(new LoggingPreferenceChangeListener(this));
    }

    /**
     * newValue must be a Boolean, since the cast runs before the try. Returns true when the file
     * appender was switched, so the preference stores the new value; on a RuntimeException it
     * returns false, which leaves the switch in its previous state, and the error is reported.
     */
    final boolean setLoggingEnabled(Object newValue)
    {
        boolean enabled = (Boolean) newValue;
        boolean success = true;
        try
        {
            // Add (or remove) the file appender to the logging framework
            LogUtils.setFileLogging(enabled);
            // The toggle event is logged only after setFileLogging returns normally, so a failed
            // switch is never recorded as a toggle.
            Analytics.logToggleEvent(R.string.EVENT_LOG_SESSION,
                                     R.string.PARAM_LOGGING,
                                     enabled,
                                     getContext());
        }
        catch (RuntimeException ex)
        {
            // The file cannot be opened for writing, so disable logging in the UI
            success = false;
            String message = ex.getMessage();
            LogUtils.log(10, "AdvancedSettingsPreferenceFragment", "Unable to enable logging: ");
            String flurryMessage = "Unable to enable logging: " + message;
            Throwable t = ex.fillInStackTrace();
            Context context = getContext();
            // The error reaches the analytics agent only when the user allows analytics in
            // preferences.
            if (Preferences.isAllowAnalytics(context))
            {
                FlurryAgent.onError(context.getResources().getString(R.string.EVENT_ERROR_MESSAGE), flurryMessage, t);
            }

            // enabled holds the requested state, so the toast names the direction that failed.
            if (enabled)
            {
                Toast.makeText(getContext(), R.string.unable_to_enable_logging_msg, Toast.LENGTH_SHORT)
                     .show();
            }
            else
            {
                Toast.makeText(getContext(), R.string.unable_to_disable_logging_msg, Toast.LENGTH_SHORT)
                     .show();
            }
        }
        return success;
    }

    @Override
    public final void onPause()
    {
        findPasswordPreference().setOnPreferenceChangeListener(null);
        super.onPause();
    }

    private Preference findPasswordPreference()
    {
        // Both lookups read the key from Preferences at call time and search the current
        // preference screen, so they return null if the XML has no entry with that key.
        String key = Preferences.getExpertOptionsKey(getContext());
        return getPreferenceScreen().findPreference(key);
    }

    private Preference findLoggingPreference()
    {
        String key = Preferences.getLoggingKey(getContext());
        return getPreferenceScreen().findPreference(key);
    }
}
