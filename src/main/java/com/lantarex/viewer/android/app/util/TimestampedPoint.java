/*
 * Mutable pair of float coordinates with a long timestamp; it holds values only and has no
 * equality or distance logic.
 */
package com.lantarex.viewer.android.app.util;

public final class TimestampedPoint {
    public float x;
    public float y;
    public long timestamp;

    public TimestampedPoint(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }
}
