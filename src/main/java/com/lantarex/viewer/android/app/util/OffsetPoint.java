package com.lantarex.viewer.android.app.util;

/**
 * A point with appropriate scaling/translation applied to represent a screen point.
 */
public class OffsetPoint extends PointF {

    public OffsetPoint(float x, float y) {
        super(x, y);
    }

    public OffsetPoint(PointF p) {
        super(p.x, p.y);
    }

    public static OffsetPoint midpoint(PointF a, PointF b) {
        return new OffsetPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /**
     * Takes a "zoomed" point (in VNC space) and transforms it according to given scale and view
     * translation.  The translation must be expressed in view space, and operated on after
     * scaling.
     *
     * @param zoomedPoint     The point in the desktop space.
     * @param displayedScaleX The displayed scale.
     * @param translation     The translation for view coordinates.
     */
    public OffsetPoint(ZoomedPoint zoomedPoint, OffsetPoint translation, float displayedScaleX) {
        // The point is scaled first and translated second. Example: zoomed (100, 50), scale 2,
        // translation (10, 20) gives (210, 120).
        super(zoomedPoint.x * displayedScaleX + translation.x,
                zoomedPoint.y * displayedScaleX + translation.y);
    }
}
