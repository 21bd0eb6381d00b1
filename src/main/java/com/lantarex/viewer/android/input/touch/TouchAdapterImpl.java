package com.lantarex.viewer.android.input.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Interface for touch event response classes for different API versions and
 * device models.
 */
public interface TouchAdapterImpl {
    /**
     * Implementations receive a Context so the answer can depend on device capabilities.
     */
    public boolean isMultiTouch(Context c);
    public boolean onTouch(View v, MotionEvent event);
    /**
     * Receives the TouchAdapter so touches can be reported back.
     */
    public void setListener(TouchAdapterListener listener);
}
