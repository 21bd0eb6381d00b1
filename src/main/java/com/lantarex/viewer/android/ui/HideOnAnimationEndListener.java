/*
 * Animation listener that hides the given mouse buttons once an animation ends; start and repeat
 * events need no action.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    /**
     * Constructor; when animation ends, makes the buttons (which are still on
     * screen) invisible.
     */
    HideOnAnimationEndListener(MouseButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE, not GONE, so the buttons keep their layout space and the views around them do
        // not shift.
        buttons.setVisibility(View.INVISIBLE);
    }

    final MouseButtons buttons;
}
