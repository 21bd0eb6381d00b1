/*
 * A row of on-screen left, middle and right mouse buttons plus a scroll button, inflated from a
 * layout. Button touches reach this view's MouseListener methods, which forward them to the
 * listener set by setListener(). The scroll button gets that listener directly and bypasses the
 * forwarding. hide() and show() fade the widget out and in over 300 ms.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.input.MouseListener;
import com.lantarex.viewer.android.utility.ConfigurableAnimationSet;

public class MouseButtons extends FrameLayout implements MouseListener {

    /**
     * May be null, in which case button events are dropped.
     */
    private MouseListener mListener;

    private LinearLayout mMouseButtons;
    private Button mLeftButton;
    private Button mMiddleButton;
    private Button mRightButton;
    private ScrollButton mScrollButton;

    public MouseButtons(Context context) {
        this(context, null, 0);
        return;
    }

    public MouseButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        return;
    }

    public MouseButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout)vi.inflate(R.layout.widget_mouse_buttons, null);
        // Button lookups below search this inflated child, so the layout must hold views with
        // these IDs and types.
        addView(v);

        mMouseButtons = (LinearLayout)v.findViewById(R.id.MouseButtons);
        mLeftButton = (Button)v.findViewById(R.id.MouseButtonLeft);
        mMiddleButton = (Button)v.findViewById(R.id.MouseButtonMiddle);
        mRightButton = (Button)v.findViewById(R.id.MouseButtonRight);
        mScrollButton = (ScrollButton)v.findViewById(R.id.mouse_scroll_button);

        // Button masks: left = 1, middle = 2, right = 4
        mLeftButton.setOnTouchListener(new MouseButtonTouchListener(this, 1));
        mMiddleButton.setOnTouchListener(new MouseButtonTouchListener(this, 2));
        mRightButton.setOnTouchListener(new MouseButtonTouchListener(this, 4));
    }

    /**
     * The scroll button keeps its own reference, so only calling this again redirects scroll
     * clicks.
     */
    public void setListener(MouseListener listener) {
        mListener = listener;
        mScrollButton.setListener(listener);
    }

    public MouseListener getListener() {
        return mListener;
    }

    public void onMouseDown(int button) {
        if (null != mListener) {
            mListener.onMouseDown(button);
        }
        return;
    }

    /**
     * The button touch listeners only send down and up; moves are just forwarded like them.
     */
    public void onMouseMove(float x, float y) {
        if (null != mListener) {
            mListener.onMouseMove(x, y);
        }
        return;
    }

    public void onMouseUp(int button) {
        if (null != mListener) {
            mListener.onMouseUp(button);
        }
        return;
    }

    /**
     * INVISIBLE is set only when the fade ends, so the widget stays visible and touchable during
     * the 300 ms.
     */
    public void hide() {
        ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(animation);

        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation a) {
                setVisibility(View.INVISIBLE);
            }

            public void onAnimationStart(Animation a) {

            }

            public void onAnimationRepeat(Animation a) {

            }
        });

        animationSet.start(this);
        return;
    }

    public void show() {
        ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animationSet.addAnimation(animation);

        animationSet.setDuration(300);

        // Made visible before the fade-in starts, since an invisible view would draw nothing.
        setVisibility(View.VISIBLE);
        animationSet.start(this);
    }

    /**
     * Returns the button row's LayoutParams height rather than real padding; it is a pixel size
     * only when that height is fixed, otherwise a negative MATCH_PARENT or WRAP_CONTENT constant.
     */
    public int getPaddingBottom() {
        return mMouseButtons.getLayoutParams().height;
    }
}
