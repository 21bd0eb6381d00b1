/*
 * Shows an icon that switches to a highlighted version while a finger is on it. Touch actions map
 * to two states, each tied to one drawable; setState swaps the image only when the state actually
 * changes, and every event is still passed on to ImageView so its normal touch handling runs.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;

public class DisclosureView extends ImageView {

    private static final int STATE_UNINITIALIZED = -1;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SELECTED = 1;

    /**
     * Starts at a value that no real state uses, so the constructor's first setState call always
     * loads the normal icon.
     */
    private int mState = STATE_UNINITIALIZED;

    public DisclosureView(Context context) {
        this(context, null, 0);
    }

    public DisclosureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisclosureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setState(STATE_NORMAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // Down and move set the highlight, up and cancel clear it, and any other action leaves the
        // state as it is.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            setState(STATE_SELECTED);
            break;

        case MotionEvent.ACTION_MOVE:
            setState(STATE_SELECTED);
            break;

        case MotionEvent.ACTION_UP:
            setState(STATE_NORMAL);
            break;

        case MotionEvent.ACTION_CANCEL:
            setState(STATE_NORMAL);
            break;
        }

        return super.onTouchEvent(event);
    }

    private void setState(int state) {
        // Skipping an unchanged state avoids reloading the drawable on every move event.
        if (mState != state) {
            mState = state;

            switch (mState) {
            case STATE_NORMAL:
                setImageResource(R.drawable.icon_drill_down);
                break;

            case STATE_SELECTED:
                setImageResource(R.drawable.icon_drill_down_selected);
                break;
            }
        }
    }
}
