package com.lantarex.viewer.android.input.touch;

import android.view.MotionEvent;

/**
 * Feature set when implementation cannot be loaded by InterceptingRelativeLayout.
 */
public class NullInterceptingViewGroupImpl implements InterceptingViewGroup
{
    /**
     * Intentionally ignores the listener; this fallback never forwards touches.
     */
    @Override
    public void setInterceptedTouchEventListener(TouchAdapter touchAdaptor)
    {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Never intercepts, so children get every event.
        return false;
    }

}
