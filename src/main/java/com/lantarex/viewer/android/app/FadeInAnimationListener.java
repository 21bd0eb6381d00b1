/*
 * Animation callback for the add button's fade-in; only the end callback acts, leaving the button
 * visible and fully opaque.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {
    final AddressBookFragment fragment;

    FadeInAnimationListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Make the view visible right after the animation is complete
        fragment.addButton.setVisibility(View.VISIBLE);
        // Forcing alpha to 1 overrides whatever alpha the view held before the fade.
        fragment.addButton.setAlpha(1.0f);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
