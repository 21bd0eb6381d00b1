/*
 * Receiver for pointer gestures: a press, moves with or without two extra flags, and a release,
 * each with a time, plus cancellation.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.PointF;

public interface GestureEventSink {
    void onGestureCancel();

    void onPointerMove(PointF from, PointF to, long time);

    void onPointerMoveFlagged(PointF from, PointF to, long time, boolean firstFlag, boolean secondFlag);

    void onPointerPress(PointF point, long time);

    void onPointerRelease(PointF from, PointF to, long time);
}
