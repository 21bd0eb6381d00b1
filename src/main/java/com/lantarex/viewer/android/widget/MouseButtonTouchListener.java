/*
 * Turns touches on one button view into mouse down and up calls for a fixed button mask. A release
 * or cancel sends up only after a seen down, so there is never an unmatched up. onTouch() returns
 * false, so the view's own touch handling still runs.
 */
package com.lantarex.viewer.android.widget;

import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.input.MouseListener;

public class MouseButtonTouchListener implements View.OnTouchListener {
    private MouseListener mListener;

    private boolean mClicked = false;

    private int mButton;

    public MouseButtonTouchListener(MouseListener listener, int button) {
        mListener = listener;
        mButton = button;
        return;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mClicked) {
                    mClicked = false;
                    mListener.onMouseUp(mButton);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mClicked = true;
                mListener.onMouseDown(mButton);
                break;
        }
        return false;
    }
}
