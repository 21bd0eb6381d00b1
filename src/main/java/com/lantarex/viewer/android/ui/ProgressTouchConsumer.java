package com.lantarex.viewer.android.ui;

import android.view.MotionEvent;
import android.view.View;

//This is just a "do nothing" method that serves only to consume the touch events
//so that they don't propagate to the views beneath it.
final class ProgressTouchConsumer implements View.OnTouchListener {
    /**
     * The view is held only for the caller; touches are consumed regardless of it.
     */
    final ProgressView view;

    ProgressTouchConsumer(ProgressView view) {
        this.view = view;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent mev) {
        return true;
    }
}
