/*
 * Animation listener that applies a stored final alpha and visibility to the banner when an
 * animation ends, so the banner keeps that end state once the animation stops.
 */
package com.lantarex.viewer.android.ui;

import android.view.animation.Animation;

final class SecurityBannerAnimationListener implements Animation.AnimationListener {
    final SecurityBanner banner;
    final float alpha;
    final int visibility;

    SecurityBannerAnimationListener(SecurityBanner banner, float alpha, int visibility) {
        this.banner = banner;
        this.alpha = alpha;
        this.visibility = visibility;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        banner.setAlpha(alpha);
        banner.setVisibility(visibility);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
