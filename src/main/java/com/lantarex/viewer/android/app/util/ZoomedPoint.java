package com.lantarex.viewer.android.app.util;

/**
 * A point in VNC space in the current zoom displayed in the view space.
 */
public final class ZoomedPoint extends PointF {

    public ZoomedPoint(float x, float y) {
        super(x, y);
    }

    /**
     * Transforms a point in view space into the scaled and translated VNC space.
     */
    public ZoomedPoint(OffsetPoint viewPoint, OffsetPoint translation, float zoom) {
        // Inverse of OffsetPoint(zoomed, translation, zoom): v = z*zoom + t, so z = (v - t)/zoom.
        super(viewPoint.x, viewPoint.y);
        if (zoom > 0) {
            // Scale.
            x /= zoom;
            y /= zoom;
            // Translate.
            x -= translation.x / zoom;
            y -= translation.y / zoom;
        } else {
            // A zoom of zero or less would divide by zero or flip the axes, so the point falls
            // back to the origin.
            x = y = 0;
        }
    }

    public final ZoomedPoint plusScaled(OffsetPoint offsetPoint, float sx) {
        // Adds a view-space delta converted to zoomed space; for example, a 10 px drag at sx = 2
        // moves the point by 5.
        return new ZoomedPoint(x + offsetPoint.x/sx, y + offsetPoint.y/sx);
    }
}
