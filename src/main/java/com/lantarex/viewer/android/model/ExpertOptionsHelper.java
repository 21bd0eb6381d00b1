/*
 * Parses expert option text of space-separated key=value pairs and pushes it into the native
 * configuration through ConfigurationBindings. syncConfigs diffs an old and a new text on
 * JniThreadHelper's handler, applyConfigs sets every pair on the caller's thread, and
 * checkExpertOptions only compares the texts to log analytics events.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.vncviewer.jni.ConfigurationBindings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class ExpertOptionsHelper {
    public static void syncConfigs(final String oldText, final String newText) {
        // If JniThreadHelper has no handler yet, nothing is posted and no setting changes.
        JniThreadHelper.runOnMainThread(() -> {
            Map oldMaps = parseConfig(oldText);
            Map newMaps = parseConfig(newText);
            // Example: old "A=1 B=2", new "A=3 C=4" sets A=3, unsets B, then the second loop sets
            // C=4; a key with the same value in both texts is set again.
            for (String key : (Set<String>) oldMaps.keySet()) {
                String value = (String) newMaps.get(key);
                if (value != null) {
                    ConfigurationBindings.set(key, value, 10, false);
                } else {
                    ConfigurationBindings.unset(key, 10, false);
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) newMaps.entrySet()) {
                if (oldMaps.get(entry.getKey()) == null) {
                    ConfigurationBindings.set((String) entry.getKey(), (String) entry.getValue(), 10, false);
                }
            }
        });
    }

    static final void applyConfigs(String text) {
        for (Map.Entry entry : (Set<Map.Entry>) parseConfig(text).entrySet()) {
            ConfigurationBindings.set((String) entry.getKey(), (String) entry.getValue(), 10, false);
        }
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replaceAll("\\s+", " ").trim();
    }

    /**
     * normalize collapses whitespace first, so tabs and newlines also separate pairs; only tokens
     * with exactly one "=" and text after it are kept, e.g. "A=1 B= C=x=y D" yields only A=1, and
     * a later duplicate key overwrites an earlier one. Null or blank text gives an empty map.
     */
    private static Map parseConfig(String config) {
        Map values = new HashMap();
        for (String assignment : normalize(config).split(" ")) {
            String[] pair = assignment.split("=");
            if (pair.length == 2) {
                values.put(pair[0].trim(), pair[1].trim());
            }
        }
        return values;
    }

    public static void checkExpertOptions(Context context, String oldText, String newText) {
        String oldOptions = normalize(oldText);
        String newOptions = normalize(newText);
        if (newOptions.length() == 0 && oldOptions.length() > 0) {
            Analytics.logEvent(R.string.EVENT_EXPERT_OPTIONS_CLEAR, context);
        }
        // (?i) makes only the key case-insensitive; the value rfb6 must match exactly and be
        // bounded by whitespace or the ends of the text.
        Pattern rfb6pattern = Pattern.compile("(\\s+|^)(?i)_PerfLogging(?-i)=rfb6(\\s+|$)");
        if (rfb6pattern.matcher(newOptions).find() && !rfb6pattern.matcher(oldOptions).find()) {
            Analytics.logEvent(R.string.EVENT_EXPERT_OPTIONS_RFB6_LOGGING, context);
        }
        // Removing the rfb6 option together with its surrounding whitespace leaves only the other
        // options; since only lengths are compared, neighbours that get joined do not matter.
        String oldButRfb6 = rfb6pattern.matcher(oldOptions).replaceAll("");
        String newButRfb6 = rfb6pattern.matcher(newOptions).replaceAll("");
        if (oldButRfb6.length() == 0 && newButRfb6.length() > 0) {
            Analytics.logEvent(R.string.EVENT_EXPERT_OPTIONS_OTHER, context);
        }
    }
}
