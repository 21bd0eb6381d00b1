/*
 * Mutable pair of float coordinates with distance, value equality and a debug string; OffsetPoint,
 * ScaledPoint and ZoomedPoint extend it.
 */
package com.lantarex.viewer.android.app.util;

/**
 * A point with float values for representing view coordinates.
 */
public class PointF {
    public float x;
    public float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the distance to another point.
     */
    public final float distanceTo(PointF other) {
        // Euclidean distance; for example, (0,0) to (3,4) gives sqrt(16+9) = 5.
        return (float) Math.sqrt((other.y - y) * (other.y - y) + (other.x - x) * (other.x - x));
    }

    @Override
    public int hashCode() {
        return (31 + Float.floatToIntBits(x)) * 31 + Float.floatToIntBits(y);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Because this uses instanceof, an OffsetPoint and a ZoomedPoint at the same coordinates
        // compare equal.
        if (!(object instanceof PointF)) {
            return false;
        }

        PointF another = (PointF) object;
        return x == another.x && y == another.y;
    }

    @Override
    public String toString() {
        return String.format("Graphics.Point(%f, %f)", x, y);
    }
}
