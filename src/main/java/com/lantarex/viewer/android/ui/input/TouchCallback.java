package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Receives tap, long press, scale, scroll start and motion events, and the zoom buttons' clicks.
 */
public interface TouchCallback {
    void onDoubleTap();

    void onLongPress();

    void onMotionEvent(OffsetPoint offsetPoint);

    void onScale(float scale);

    void onScrollStart();

    void onSingleTap();

    void onZoomIn();

    void onZoomOut();
}
