/*
 * Collects static helpers shared across the viewer: a layout manager without auto-measuring,
 * logged condition checks, device detection through system properties, window inset handling,
 * input callback wiring and device details for reporting. Several helpers read system properties,
 * by reflection or by running the getprop command, and fall back to null, false or 0 when that
 * fails.
 */
package com.lantarex.viewer.android.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {
    /**
     * A {@link LinearLayoutManager} with auto-measuring turned off.
     *
     * @see LinearLayoutManager
     */
    public static class LLManagerAutoMeasureOff extends LinearLayoutManager {
        /**
         * Simple pass-through constructor for {@link LinearLayoutManager}.
         *
         * @param context the context to which this object is supplied
         */
        public LLManagerAutoMeasureOff(Context context) {
            super(context);
        }

        /**
         * @return always {@code false}
         */
        @Override
        public final boolean isAutoMeasureEnabled() {
            return false;
        }
    }

    /**
     * Failures are only logged: the AssertionError is caught at once, so callers continue past a
     * false condition.
     */
    public static void checkCondition(boolean assertion, String message) {
        if (!assertion) {
            try {
                throw new AssertionError(message);
            } catch (AssertionError ex) {
                LogUtils.log(0, "Util", message);
            }
        }
    }

    private static String getSystemProperty(String name) {
        String value;

        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure is
            // logged and yields null.
            Class<?> system_properties = Class.forName("android.os.SystemProperties");
            Method method = system_properties.getMethod("get", String.class);
            value = (String) method.invoke(null, name);
        } catch (Exception e) {
            LogUtils.log(0, "Util", "Cannot get system property");
            value = null;
        }

        return value;
    }

    public static boolean needsOnePlusFix() {
        boolean needs_one_plus_fix = false;

        // Any other manufacturer, a missing property or a parse failure returns false.
        if (Build.MANUFACTURER.equals("OnePlus")) {
            String oxygen_info = getSystemProperty("ro.oxygen.version");

            if (oxygen_info == null) {
                return false;
            }

            try {
                String[] split = oxygen_info.split("_");
                // Underscore-separated form: it needs more than two parts, with the expected first
                // two; the reluctant group captures one character after the prefix, so a first
                // part like OP7 yields 7 and true.
                if (split.length > 2 && split[0].startsWith("OP") && split[1].equals("O2")) {
                    Pattern pattern = Pattern.compile("(OP)(.+?)");
                    Matcher matcher = pattern.matcher(split[0]);
                    if (matcher != null && matcher.find()) {
                        needs_one_plus_fix = Integer.valueOf(matcher.group(2)) >= 6;
                    }
                } else {
                    // The dotted form is compared with 5.1.9 part by part: 5.2.0 differs at index
                    // 1 with 2 > 1, giving true; 5.1.9 matches fully and equal lengths give 0,
                    // also true; 5.1 runs out first, so 2 - 3 = -1 gives false.
                    String[] major_ver_info = oxygen_info.split("\\.");
                    String first_ver_to_exclude = "5.1.9";
                    String[] exclusion_ver_info = first_ver_to_exclude.split("\\.");

                    int i = 0;
                    while (i < major_ver_info.length && i < exclusion_ver_info.length &&
                            major_ver_info[i].equals(exclusion_ver_info[i])) {
                        i++;
                    }

                    int comparison = i < major_ver_info.length && i < exclusion_ver_info.length ?
                            Integer.valueOf(Integer.valueOf(major_ver_info[i])
                                    .compareTo(Integer.valueOf(exclusion_ver_info[i]))) :
                            major_ver_info.length - exclusion_ver_info.length;

                    needs_one_plus_fix = Integer.signum(comparison) >= 0;
                }
            } catch (Exception e) {
                // Non-numeric parts and other parsing errors land here and disable the fix.
                LogUtils.log(10,
                        "Util",
                        "Skipping fix for OnePlus OS (" +
                                oxygen_info +
                                "): " +
                                e.getLocalizedMessage());
                needs_one_plus_fix = false;
            }
        }

        return needs_one_plus_fix;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static Rect insetsToRect(WindowInsets insets) {
            // Copies the four system window insets into the matching Rect fields: left, top, right
            // and bottom.
            return new Rect(insets.getSystemWindowInsetLeft(),
                            insets.getSystemWindowInsetTop(),
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom());
    }

    @SuppressLint("RtlHardcoded")
    public static void applyInsetMargins(View v, Rect insets, int side) {
        // Views whose layout params carry no margins are left untouched.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Works on a copy, so the caller's insets Rect is not modified.
        Rect rect = new Rect(insets);

        // LEFT drops the right inset and RIGHT drops the left; any other side applies all four.
        if (side == Gravity.LEFT) {
            rect.right = 0;
        } else if (side == Gravity.RIGHT) {
            rect.left = 0;
        }

        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        lp.rightMargin = rect.right;
        lp.bottomMargin = rect.bottom;
        // Reassigning the params makes the view request a new layout with the margins.
        v.setLayoutParams(lp);
    }

    public static void attachInputCallbacks(final TextView view,
                                             final ValidatedInput validatedInput) {

        // A null validator attaches nothing; otherwise all three adapters share one validator,
        // each calling onInputChanged from its own event.
        if (validatedInput != null) {
            view.addTextChangedListener(new TextChangeAdapter(validatedInput));
            view.setOnEditorActionListener(new EditorActionAdapter(validatedInput));
            view.setOnKeyListener(new EnterKeyAdapter(validatedInput));
        }
    }

    public static int getLineageSdkVersion() {
        int sdk_version = 0;
        java.lang.Process process = null;

        try {
            // Runs getprop as a child process and joins every output line; empty or unreadable
            // output, or a non-integer value, leaves 0.
            process = Runtime.getRuntime().exec("getprop ro.lineage.build.version.plat.sdk");

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                StringBuilder ver = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    ver.append(line);
                }

                String sdk_ver_str = ver.toString();

                if (!TextUtils.isEmpty(sdk_ver_str)) {
                    sdk_version = Integer.parseInt(sdk_ver_str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException ignore) {
        } finally {
            if (process != null) {
                // The process is destroyed on every path, so it never outlives the call.
                process.destroy();
            }
        }

        return sdk_version;
    }

    public static void putDeviceInfo(Context context, Map params) {
        String device_make = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
        String kernel_version_raw = System.getProperty("os.version");
        // Keeps the text before the first hyphen, e.g. 4.9.112-g1a2b becomes 4.9.112.
        String kernel_version = kernel_version_raw.split("-")[0];

        //Device Name
        params.put(context.getString(R.string.PARAM_DEVICE_NAME), device_make);
        // Spawns a process synchronously, so this call blocks until getprop finishes.
        params.put(context.getString(R.string.PARAM_LINEAGE_SDK),
                String.valueOf(getLineageSdkVersion()));
        // The kernel version gets the raw string, and the OS version gets the trimmed one.
        params.put(context.getString(R.string.PARAM_KERNEL_VERSION), kernel_version_raw);
        params.put(context.getString(R.string.PARAM_OS_VERSION), kernel_version);
        params.put(context.getString(R.string.PARAM_API_VERSION),
                Integer.toString(Build.VERSION.SDK_INT));
    }
}
