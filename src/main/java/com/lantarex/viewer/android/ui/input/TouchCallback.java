package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.OffsetPoint;

/**
 * Receives pinch (begin, centre, scale, end), gesture end, scroll start and the zoom buttons' clicks.
 */
public interface TouchCallback {
    void onScaleEnd();

    void onGestureEnd();

    void setScaleCenter(OffsetPoint center);

    void onScale(float scale);

    void onScrollStart();

    void onScaleBegin();

    void onZoomIn();

    void onZoomOut();
}
