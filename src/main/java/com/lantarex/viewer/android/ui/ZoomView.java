/*
 * Floating zoom controls that fade in when shown and fade out a little later. Zoom-in and zoom-out
 * clicks go to listener objects built with this view, and the TouchCallback set through
 * setListener is kept in a field they can reach. show runs a 150 ms fade-in and schedules a
 * ZoomHideRunnable 1500 ms later; hide runs a 300 ms fade-out followed by a ZoomFadeListener.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.ui.input.TouchCallback;

public class ZoomView extends FrameLayout {

    private DelayedRunner timer;

    TouchCallback listener;

    private ZoomControls zoomControls;

    private Animation hideAnimation;

    public ZoomView(final Context context) {
        this(context, null, 0);
    }

    public ZoomView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // The controls are built in code and added as the only child.
        this.zoomControls = new ZoomControls(context);
        this.zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
        this.zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
        this.timer = new DelayedRunner();
        this.addView(this.zoomControls);
    }

    public final void setListener(final TouchCallback listener) {
        this.listener = listener;
    }

    public final void show() {
        // Fades in only when not already visible or fading out, so repeated calls do not restart
        // the animation.
        if (this.getVisibility() != View.VISIBLE
                || (this.hideAnimation != null && this.getAnimation() == this.hideAnimation)) {
            AnimationSet animation = new AnimationSet(true);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            animation.addAnimation(fade);
            animation.setDuration(150);

            this.setVisibility(View.VISIBLE);
            this.startAnimation(animation);
        }
        // Every call posts another hide 1500 ms later, whether or not a fade-in started.
        this.timer.postDelayed(new ZoomHideRunnable(this), 1500);
    }

    public final void hide() {
        AnimationSet animation = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        animation.addAnimation(fade);
        animation.setDuration(300);
        animation.setAnimationListener(new ZoomFadeListener(this));
        // Kept so show can tell that a fade-out is running and fade back in over it.
        this.hideAnimation = animation;
        this.startAnimation(animation);
    }

    /**
     * Affects only the zoom-in button; zoom-out is set separately.
     */
    public final void setZoomInEnabled(final boolean enabled) {
        this.zoomControls.setIsZoomInEnabled(enabled);
    }

    public final void setZoomOutEnabled(final boolean enabled) {
        this.zoomControls.setIsZoomOutEnabled(enabled);
    }
}
