package com.lantarex.viewer.android.app.util;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Utility functions for calculating scale factors and other scaling-related values.
 */
public final class ScaleUtils {
    public static final Point ORIGIN = new Point(0, 0);
    public static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    /**
     * A shared Paint instance is mutable global state; whoever changes it affects every user.
     */
    public static final Paint paint = new Paint();

    /**
     * Computes the scale factor for a scaling mode.
     *
     * @param sourceW Width of the content to scale.
     * @param sourceH Height of the content to scale.
     * @param targetW Width of the target drawing area.
     * @param targetH Height of the target drawing area.
     * @param mode    The scaling mode: 0 fits the target area, 1 fits the rotated target area.
     */
    public static float computeScale(int sourceW, int sourceH, int targetW, int targetH, int mode) {

        switch (mode) {
            // Fit the source content completely in the target area, without distortion.
            case 0:
                // Example: a 1920x1080 source in an 800x800 target is wider, so the scale is
                // 800/1920, about 0.417.
                switch (compareAspect(sourceW, sourceH, targetW, targetH)) {
                    case 1:
                        // Source is proportionally "wider" than the target
                        return targetW / (float) sourceW;
                    case 2:
                        // Source is proportionally "taller" than the target.
                        return targetH / (float) sourceH;
                    // compareAspect returns only 1 or 2, so these defaults are never reached.
                    default:
                        break;
                }
                break;

            // Fit the source completely on a /rotated/ target area.
            case 1:
                // The target width and height swap roles. For a 1920x1080 source in an 800x600
                // target: wider, so the scale is 600/1080, about 0.556.
                switch (compareAspect(sourceW, sourceH, targetW, targetH)) {
                    case 1:
                        // Source is proportionally "wider" than the target.
                        return targetH / (float) sourceH;
                    case 2:
                        // Source is proportionally "taller" than the target.
                        return targetW / (float) sourceW;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Unknown modes leave the content unscaled.
        return 1.f;
    }

    /**
     * Limits a float value to specified bounds.
     *
     * @param bound1 Lower bound (inclusive).
     * @param bound2 Upper bound (inclusive).
     * @param value  Input value.
     * @return Clamped value.
     */
    public static float clamp(float bound1, float bound2, float value) {
        // If bound1 > bound2, the result is always bound1.
        return Math.max(bound1, Math.min(bound2, value));
    }

    /**
     * Limits a 2D point to specified x/y bounds, with 0 as the lower bound.
     *
     * @param point the input/output argument
     * @param maxX  the upper (inclusive) bound for x coordinate
     * @param maxY  the upper (inclusive) bound for y coordinate
     */
    public static void clampPoint(/*inout*/ PointF point, float maxX, float maxY) {

        point.x = clamp(0, maxX, point.x);
        point.y = clamp(0, maxY, point.y);
    }

    /*
     * Returns 1 if source is wider than target, 2 otherwise.
     */
    private static int compareAspect(int sourceW, int sourceH, int targetW, int targetH) {
        // A zero height gives an infinite or NaN ratio; NaN compares false, so the result is 2
        // ("taller").
        float sourceRatio = sourceW / (float) sourceH;
        float targetRatio = targetW / (float) targetH;

        // Equal aspect ratios return 2, which gives the same scale in mode 0.
        return sourceRatio > targetRatio ? 1 : 2;
    }
}
