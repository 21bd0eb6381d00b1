package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DelayedRunner;

/**
 * A banner showing a security message on a green or red background.
 */
public class SecurityBanner extends FrameLayout {
    private TextView messageView;
    private DelayedRunner autoHider = new DelayedRunner();
    private boolean visible = false;
    private FrameLayout bannerView;

    public SecurityBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bannerView = (FrameLayout) ((LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_security_notification,
            this, false);
        addView(bannerView);
        this.messageView = (TextView) findViewById(R.id.text_view_security);
    }

    public SecurityBanner(Context context) {
        this(context, null, 0);
    }

    public SecurityBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The alpha and visibility are handed to the animation listener together with the animation.
     */
    private void animateSlide(float start, float end, float alpha, int visibility) {
        AnimationSet slideAnimation = new AnimationSet(true);
        slideAnimation.addAnimation(new TranslateAnimation(0.0f, 0.0f, start, end));
        slideAnimation.setDuration(getResources().getInteger(R.integer.default_duration_medium_short));
        slideAnimation.setAnimationListener(new SecurityBannerAnimationListener(this, alpha, visibility));
        startAnimation(slideAnimation);
    }

    /**
     * Hides this banner with an animation.
     */
    public final void hide() {
        // Slide the banner away by its own height
        visible = false;
        // The slide distance is the declared layout height, so this needs a fixed pixel height to
        // move the banner fully away.
        animateSlide(0.0f, getLayoutParams().height, 0.0f, GONE);
    }

    /**
     * Shows this banner with an animation.
     * @param success whether to use the green background rather than the red one.
     * @param message the message to display in the banner.
     * @param duration the duration in milliseconds to show the message.
     */
    public final void show(boolean success, String message, int duration) {
        this.messageView.setText(message);
        this.bannerView.setBackgroundColor(success ? getContext().getResources().getColor(R.color.vnc_green) :
                getContext().getResources().getColor(R.color.vnc_red));

        // Slide the banner into its resting position from its own height away.
        visible = true;
        // The alpha and visibility are reset before sliding, in case an earlier hide left the
        // banner transparent or gone.
        setAlpha(1.0f);
        setVisibility(VISIBLE);
        animateSlide(getLayoutParams().height, 0.0f, 1.0f, VISIBLE);
        // Each call schedules its own automatic hide after the given number of milliseconds.
        this.autoHider.postDelayed(new SecurityBannerRunnable(this), duration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch while visible cancels the pending automatic hide and hides the banner at once.
        // Touches are consumed either way, so they never reach views underneath.
        if (visible) {
            this.autoHider.cancel();
            this.hide();
        }
        return true; // Consume the touch events
    }
}
