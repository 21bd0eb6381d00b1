package com.lantarex.viewer.android.app.util;

public final class MathUtils {
    /**
     * @param value A float value.
     * @return The value clamped to [-1,1].
     */
    public static float clampUnit(float value) {
        // NaN passes through Math.min and Math.max unchanged.
        return Math.max(Math.min(value, 1f), -1f);
    }
}
