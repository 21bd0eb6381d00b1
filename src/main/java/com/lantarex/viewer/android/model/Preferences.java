/*
 * Reads and writes app settings. Most live in a private SharedPreferences file and are looked up
 * on each call. The proxy TCP RFB and hide-screenshots flags are instead cached in static fields
 * and mirrored into the native configuration. Setting either cached flag updates the field at once
 * and queues the native write through JniThreadHelper. loadConfiguration refills both fields from
 * the native configuration, replacing any values set before it.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.Application;
import com.lantarex.vncviewer.jni.ConfigurationBindings;

public final class Preferences {
    private static final int DEFAULT_FIRST_RUN_VERSION = AnalyticsEventKey.FIRST;
    private static boolean proxyTcpRfb;
    private static boolean hideScreenshots;

    public static boolean isNaturalScrolling(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NaturalScrollingKey", false);
    }

    public static void setNaturalScrolling(boolean enabled, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read of this file already sees the new value.
        sharedPreferences.edit().putBoolean("NaturalScrollingKey", enabled).apply();
    }

    public static void setAllowAnalytics(boolean allowed, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("AllowAnalytics", allowed).apply();
    }

    public static boolean isAllowAnalytics(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // Defaults to false, so analytics stay off until a true value has been stored.
        return sharedPreferences.getBoolean("AllowAnalytics", false);
    }

    public static boolean shouldAskAnalytics(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // True only for an updated app whose user has never stored a choice. setAllowAnalytics
        // writes the key with either value, and after that this returns false.
        return Application.hasBeenUpdated(context) && !sharedPreferences.contains("AllowAnalytics");
    }

    public static void setHideScreenshots(boolean hide) {
        hideScreenshots = hide;
        // The cached field changes right away, so isHideScreenshots reports the new value even
        // before the queued native write runs.
        JniThreadHelper.runOnMainThread(new SetHideScreenshotsRunnable(hide));
    }

    public static boolean isHideScreenshots() {
        return hideScreenshots;
    }

    public static boolean isLoggingEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // Both the preference key and the default come from resources, not from constants in this
        // class.
        return sharedPreferences.getBoolean(Preferences.getLoggingKey(context), context.getResources().getBoolean(R.bool.pref_logging_default));
    }

    public static boolean isAutocompleteEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AutocompleteKey", false);
    }

    public static void setFirstRunVersion(int version, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // Stores one less than the given value, so 3 is stored as 2. This matches the zero-based
        // index that getFirstRunVersion reads.
        sharedPreferences.edit().putInt("FirstRunVersion", version - 1).apply();
    }

    public static int getFirstRunVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        int defaultIndex = DEFAULT_FIRST_RUN_VERSION - 1;
        // The stored int indexes AnalyticsEventKey.values(). With nothing stored, the index is
        // DEFAULT_FIRST_RUN_VERSION minus one. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return AnalyticsEventKey.values()[sharedPreferences.getInt("FirstRunVersion", defaultIndex)];
    }

    public static void setAutocompleteEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("AutocompleteKey", enabled).apply();
    }

    public static boolean isProxyTcpRfb() {
        return proxyTcpRfb;
    }

    public static void setProxyTcpRfb(boolean enabled) {
        proxyTcpRfb = enabled;
        JniThreadHelper.runOnMainThread(new SetProxyTcpRfbRunnable(enabled));
    }

    public static void loadConfiguration() {
        // Overwrites both cached flags from the native configuration. Any value held only in a
        // field since the last load is replaced.
        proxyTcpRfb = ConfigurationBindings.getBoolean("ProxyTcpRfb");
        hideScreenshots = ConfigurationBindings.getBoolean("HideScreenshots");
    }

    public static void applyExpertOptions(Context context) {
        String expertOptions = Preferences.getExpertOptions(context);
        // Null or empty options are skipped, so nothing is queued when the preference was never
        // set.
        if (!TextUtils.isEmpty(expertOptions)) {
            JniThreadHelper.runOnMainThread(() -> {
                ExpertOptionsHelper.applyConfigs(expertOptions);
            });
        }
    }

    public static String getExpertOptions(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return sharedPreferences.getString(Preferences.getExpertOptionsKey(context), null);
    }

    public static String getExpertOptionsKey(Context context) {
        return context.getResources().getString(R.string.pref_key_expert_options);
    }

    public static String getLoggingKey(Context context) {
        return context.getResources().getString(R.string.pref_key_logging);
    }
}
