/*
 * Runs an auto-hiding toolbar that fades between hidden, full and partial opacity. show fades to
 * the opacity of the current mode and schedules hide after TOOLBAR_DURATION through a
 * CancelableAction, while hide cancels that schedule and fades to zero. fade animates from the
 * last target alpha to the new one and keeps the menu's child views visible only while the toolbar
 * is shown, so the layout must contain fullscreen_toolbar_menu.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.CancelableAction;
import com.lantarex.viewer.android.utility.ConfigurableAnimationSet;

public class FullscreenToolbar extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FADE = 1;

    private static final float ALPHA_NORMAL = 1.0f;
    private static final float ALPHA_FADE = 0.4f;

    private static final int FADE_MARGIN_DIP = 20;

    /**
     * Milliseconds between a show call and the automatic hide.
     */
    public static final int TOOLBAR_DURATION = 2000;

    /**
     * Last target alpha and visibility passed to fade; they are updated when an animation starts,
     * not when it ends, so the next animation begins from the previous target.
     */
    private float mAlpha = 0.0f;
    private boolean mVisible = false;
    private int mState = STATE_NORMAL;

    /**
     * Arguments for enableToolbarMenuItems; any other value there throws IllegalStateException.
     */
    private static final int STATE_DISABLED = 0;
    private static final int STATE_ENABLED = 1;

    private CancelableAction mCancelableAction;

    public static int getFadeMarginDip() {
        return FADE_MARGIN_DIP;
    }

    public FullscreenToolbar(Context context) {
        super(context);

        configure();
    }

    public FullscreenToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        configure();
    }

    public FullscreenToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        configure();
    }

    private void configure() {
        mCancelableAction = new CancelableAction();
    }

    public synchronized void show() {
        switch (mState) {
        case STATE_NORMAL:
            fade(ALPHA_NORMAL);
            break;

        case STATE_FADE:
            fade(ALPHA_FADE);
            break;
        }

        scheduleHide();
    }

    public synchronized void hide() {
        // Any pending automatic hide is cancelled before fading out.
        mCancelableAction.cancel();
        fade(0);
    }

    private void scheduleHide() {
        mCancelableAction.schedule(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, TOOLBAR_DURATION);
    }

    public synchronized void setState(int state) {
        // Changing the mode shows the toolbar at once at that mode's opacity, for example 0.4 for
        // STATE_FADE.
        mState = state;
        show();
    }

    public synchronized void fade(float alpha) {
        final boolean visible = (alpha != 0) ? true : false;

        // The animation is skipped when both target alpha and visibility match the last call, so a
        // repeated show does not restart the fade.
        if ((mAlpha != alpha) || (visible != mVisible)) {
            // Becoming visible takes effect before the animation so the fade-in can be seen;
            // hiding waits for onAnimationEnd.
            if (visible) {
                setVisibility(View.VISIBLE);
                enableToolbarMenuItems(STATE_ENABLED);
            }

            ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);
            animationSet.addAnimation(new AlphaAnimation(mAlpha, alpha));
            animationSet.setDuration(300);
            // Fill-after keeps the final alpha applied once the animation ends, which is how the
            // partial 0.4 opacity stays in place.
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Only a fade to zero hides the toolbar and its menu items, and only after the
                    // animation finishes.
                    if (!visible) {
                        setVisibility(View.GONE);
                        enableToolbarMenuItems(STATE_DISABLED);
                    }
                }
            });

            animationSet.start(FullscreenToolbar.this);

            mVisible = visible;
            mAlpha = alpha;
        }
    }

    private void enableToolbarMenuItems(int enableState) {
        int visibility = 0;

        switch (enableState) {
        case STATE_DISABLED:
            visibility = View.GONE;
            break;

        case STATE_ENABLED:
            visibility = View.VISIBLE;
            break;

        default:
            throw new IllegalStateException();
        }

        // Each menu child and the menu itself get the same visibility.
        ViewGroup toolbarMenu = (ViewGroup) findViewById(R.id.fullscreen_toolbar_menu);
        int nToolbarMenuItems = toolbarMenu.getChildCount();

        for (int i = 0; i < nToolbarMenuItems; ++i) {
            View toolbarMenuItem = (View) toolbarMenu.getChildAt(i);
            toolbarMenuItem.setVisibility(visibility);
        }

        toolbarMenu.setVisibility(visibility);
    }
}
