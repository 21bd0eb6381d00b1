/*
 * Receives the position of a pointer going down and going up.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.PointF;

public interface TouchListener {
    void onPointerDown(PointF point);

    void onPointerUp(PointF point);
}
