package com.lantarex.viewer.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Surface;

import com.lantarex.viewer.android.R;

/**
 * Provides functions for providing information about the format and qualities of the Android device
 * display screens.
 */
public final class DisplayUtils {
    /**
     * @param context - The context used to check if the app runs in table mode.
     * @return {@code true} if the app is running in tablet mode and {@code false} otherwise
     */
    public static boolean isTablet(Context context) {
        Resources appResources = context.getResources();

        // Tablet mode depends on resource qualifiers, not runtime measurement, so it reflects the
        // selected resource bucket.
        int deviceKind = appResources.getInteger(R.integer.device_kind);
        return (deviceKind == appResources.getInteger(R.integer.device_kind_tablet_large) ||
                deviceKind == appResources.getInteger(R.integer.device_kind_tablet_small));
    }

    /**
     * @param context - The context used to check if the app runs in mobile mode
     * @return {@code true} if the app is running in phone mode and {@code false} otherwise
     */
    public static boolean isPhone(Context context) {
        // Any device kind that is not a tablet counts as a phone.
        return !isTablet(context);
    }

    /**
     * @return Whether the device is currently in a portrait orientation (including upside-down).
     */
    public static boolean isPortrait(Activity activity) {
        // This is rotation relative to the display's natural orientation; on devices whose natural
        // orientation is landscape, ROTATION_0 is landscape.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return Surface.ROTATION_0 == rotation || Surface.ROTATION_180 == rotation;
    }

    /**
     * @return The display density rounded down to a whole number, and at least 1.
     */
    public static float getScreenScale(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Densities below 1 (e.g. ldpi 0.75) are raised to 1 so the scale never shrinks.
        if (density < 1) {
            return 1;
        }
        // 2.625 becomes 2, and 3.5 becomes 3.
        return (float) Math.floor(density);
    }

    /**
     * @return Whether the device runs in a desktop mode, such as a desk dock or a desktop
     * environment driven by mouse and keyboard.
     */
    public static boolean isDesktopDevice(Context context) {
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_DESK;
    }

    /**
     * @return Whether the device has a hardware keyboard.
     */
    public static boolean hasHardwareKeyboard(Context context) {
        // Any keyboard type other than KEYBOARD_NOKEYS counts, including a QWERTY or 12-key pad.
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }
}
