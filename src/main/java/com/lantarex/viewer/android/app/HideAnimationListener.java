/*
 * Animation callback for hiding the add button: when the animation ends the button becomes
 * invisible, which keeps its layout space, unlike GONE.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final AddressBookFragment fragment;

    HideAnimationListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.addButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
