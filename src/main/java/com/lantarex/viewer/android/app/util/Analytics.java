package com.lantarex.viewer.android.app.util;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstracts the analytics provider (Flurry) from the application.
 */
public final class Analytics {

    /**
     * Start an analytics session.
     */
    public static void startSession(Context context) {
        // Every entry point checks the opt-in preference, so nothing is sent while analytics is
        // disallowed.
        if (Preferences.isAllowAnalytics(context)) {
            // Start Flurry Event Logging
            FlurryAgent.setLogEnabled(false);
            // The session is started only when analytics is allowed; the call before it runs on
            // both paths.
            new FlurryAgent.Builder().build(context, "FLURRY_API_KEY_PLACEHOLDER");
            FlurryAgent.setReportLocation(false);
        } else {
            // Stop Flurry Event Logging
            FlurryAgent.setLogEnabled(false);
        }
    }

    /**
     * Allow or stop the collection of any analytics data.
     */
    public static void setAnalyticsEnabled(boolean enabled, Context context) {
        // The preference is stored first because startSession reads it to choose which path to
        // take.
        Preferences.setAllowAnalytics(enabled, context);
        startSession(context);
    }

    /**
     * Logs an event to the analytics SDK.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param context A context object, to get access to resources.
     */
    public static void logEvent(int valueId, Context context) {
        // When analytics is disallowed the event is silently dropped, and the string resource is
        // not even resolved.
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.logEvent(context.getResources().getString(valueId));
        }
    }

    /**
     * Logs an event to the analytics SDK.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param params  - The parameters for an event
     * @param context A context object, to get access to resources.
     */
    public static void logEventWithParams(int valueId, Map<String, String> params, Context context) {
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.logEvent(context.getResources().getString(valueId), params);
        }
    }

    /**
     * Logs the start of a timed event to the analytics SDK. A matching end-timed-event call must be
     * made with the same event name.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param params  - The parameters for an event
     * @param context A context object, to get access to resources.
     */
    public static void startTimedEventWithParams(int valueId, Map<String, String> params, Context context) {
        // A start dropped here while analytics is off leaves no timed event open, so a later
        // matching end call has nothing to close.
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.logEvent(context.getResources().getString(valueId), params, true);
        }
    }

    /**
     * Logs the start of a timed event to the analytics SDK. A matching end-timed-event call must be
     * made with the same event name.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param context A context object, to get access to resources.
     */
    public static void startTimedEvent(int valueId, Context context) {
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.logEvent(context.getResources().getString(valueId), true);
        }
    }

    /**
     * Ends the timing of a timed event.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param context A context object, to get access to resources.
     */
    public static void endTimedEvent(int valueId, Context context) {
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.endTimedEvent(context.getResources().getString(valueId));
        }
    }

    /**
     * Ends the timing of a timed event.
     *
     * @param valueId The resource ID of the name of the analytics event.
     * @param params  - The parameters for an event
     * @param context A context object, to get access to resources.
     */
    public static void endTimedEventWithParams(int valueId, Map<String, String> params, Context context) {
        if (Preferences.isAllowAnalytics(context)) {
            FlurryAgent.endTimedEvent(context.getResources().getString(valueId), params);
        }
    }

    /**
     * Logs an event to the analytics SDK, with a parameter that captures an enabled/disabled state.
     *
     * @param valueId   The resource ID of the name of the analytics event.
     * @param paramId   The resource ID of the name of the parameter.
     * @param isEnabled Whether the feature is enabled or not.
     * @param context   A context object, to get access to resources.
     */
    public static void logToggleEvent(int valueId, int paramId, boolean isEnabled, Context context) {
        if (Preferences.isAllowAnalytics(context)) {
            Map<String, String> params = new HashMap<String, String>();
            // The parameter value is the localized VALUE_ON or VALUE_OFF string, not a boolean.
            params.put(context.getResources().getString(paramId), context.getResources().getString(isEnabled ? R.string.VALUE_ON : R.string.VALUE_OFF));
            FlurryAgent.logEvent(context.getResources().getString(valueId), params);
        }
    }

    /**
     * Record the connect event, Adds information of the total number of pinned and dynamic shortcuts.
     *
     * @param params  The parameters for an connectevent
     * @param context A context object, to get access to resources.
     */
    public static void logConnectEvent(Map<String, String> params, Context context) {
        // The caller's params map is modified in place with the shortcut counts.
        if (Preferences.isAllowAnalytics(context)) {

            // ShortcutManager exists only from API 25, so older devices log the event without
            // shortcut counts.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                params.put(context.getString(R.string.PARAM_TOTAL_PINNED_SHORTCUTS), String.valueOf(shortcutManager.getPinnedShortcuts().size()));
                params.put(context.getString(R.string.PARAM_TOTAL_DYNAMIC_SHORTCUTS), String.valueOf(shortcutManager.getDynamicShortcuts().size()));
            }

            // The event name is fixed; callers cannot choose it.
            FlurryAgent.logEvent(context.getResources().getString(R.string.EVENT_CONNECT_TO_ENTRY), params);
        }
    }

    /**
     * @return A string representing the unqiue session ID or an empty string
     */
    public static String getSessionId(Context context) {
        // Callers get an empty string rather than null when analytics is off.
        if (Preferences.isAllowAnalytics(context)) {
            return FlurryAgent.getSessionId();
        }
        else {
            return "";
        }

    }
}
