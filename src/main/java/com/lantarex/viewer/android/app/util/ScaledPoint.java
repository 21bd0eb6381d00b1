package com.lantarex.viewer.android.app.util;

/**
 * A point in VNC space scaled to current screen size.
 */
public final class ScaledPoint extends OffsetPoint {

    /**
     * Transforms a zoomed point into the current view (without offset).
     *
     * @param zoomedPoint     The zoomed point.
     * @param displayedScaleX The current scale.
     */
    public ScaledPoint(ZoomedPoint zoomedPoint, float displayedScaleX) {
        // The same factor is applied to both axes, so scaling is uniform.
        super(zoomedPoint.x * displayedScaleX, zoomedPoint.y * displayedScaleX);
    }

    public ScaledPoint(float x, float y) {
        super(x, y);
    }
}
