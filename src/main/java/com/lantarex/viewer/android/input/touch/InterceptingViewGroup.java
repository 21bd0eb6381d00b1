package com.lantarex.viewer.android.input.touch;

import android.view.MotionEvent;

/**
 * Features required to handle relative mode multi-touch received by a lower view group when the
 * parent 'consumes' the touches.
 */
public interface InterceptingViewGroup
{
    /**
     * The listener receives touches that pass over obscuring transparent views.
     */
    void setInterceptedTouchEventListener(TouchAdapter touchAdaptor);
    /**
     * Implementations return false so the event still reaches child views.
     */
    boolean onInterceptTouchEvent(MotionEvent ev);
}
