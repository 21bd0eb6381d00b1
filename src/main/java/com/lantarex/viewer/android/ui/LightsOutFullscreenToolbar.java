/*
 * Keeps a toolbar on screen but dimmed, switching between the full menu and a small tap target.
 * setVisible marks lightsOut, shows the menu and schedules a delayed hide. When that delay ends
 * with pinned set, setPinned fades the toolbar to 0.4 and the tap target reappears. Tapping the
 * target clears lightsOut and calls setVisible again.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.lantarex.viewer.android.R;

public class LightsOutFullscreenToolbar extends FullscreenToolbar{

	public LightsOutFullscreenToolbar(Context context) {
		super(context);
		initViews();
	}
	
	public LightsOutFullscreenToolbar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs);
		initViews();
	}
	
	public LightsOutFullscreenToolbar(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}
	
	/**
	 * Tap target that brings the menu back; null when the layout has no such view.
	 */
	View showToolbarView;
	
	@Override
	protected final void initViews(){
		super.initViews();
		
		// The view is optional; only the listener and alpha depend on it, though setVisible and
		// setPinned still dereference it.
		showToolbarView = findViewById(R.id.show_toolbar_view);
		if (showToolbarView != null) {
			showToolbarView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// Cleared first so the setPinned call inside setVisible fades to 1.0 instead
					// of 0.4.
					lightsOut = false;
					setVisible(false);
				}
			});
			showToolbarView.setAlpha(0.4f);
		}
	}
	
	/**
	 * Picks 0.4 over 1.0 in setPinned, and which view the delayed hide reveals.
	 */
	boolean lightsOut = false;
	
	@Override
	public final synchronized void animateToAlpha(float finalAlpha, boolean cancelHide) {
		
		// Any positive alpha counts as visible, so a 0.4 dim still leaves visibleState true.
		boolean updatedVisible = (finalAlpha > 0);
		
		// A request that arrives while a fade runs is dropped, not queued, and alpha keeps the
		// running fade's target.
		if (!(alpha == finalAlpha && updatedVisible == visibleState) && !animating) {

			AnimationSet animSet = new AnimationSet(true);
			
			animSet.addAnimation(new AlphaAnimation(alpha, finalAlpha));
			
			animSet.setDuration(mediumDuration);
			// An AlphaAnimation leaves the view's own alpha untouched, so fillAfter is what holds
			// the faded level once the fade ends.
			animSet.setFillAfter(true);
			animSet.setAnimationListener(new AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					animating = false;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			animating = true;
			startAnimation(animSet);
			// Recorded as the fade starts, so later calls compare against its end state.
			visibleState = updatedVisible;
			alpha = finalAlpha;
		}
	}
	
	private static float dimAlpha = 0.2f;
	
	@Override
	public final synchronized void setVisible(boolean animate) {
		// Runs before lightsOut is set, so the fade uses the previous state; after a tap, for
		// example, it goes to 1.0.
		setPinned(pinned);
		
		lightsOut = true;
		
		showToolbarView.setVisibility(GONE);
		menu.setVisibility(VISIBLE);
		
		scheduleHide();
	}

	@Override
	public final void setPinned(boolean finalVisible) {
		pinned = finalVisible;
		
		if (finalVisible){
			if(lightsOut)
				animateToAlpha(0.4f, false);
			else {
				animateToAlpha(1.0f, false);
				showToolbarView.setAlpha(dimAlpha);
			}
		} else {
			animateToAlpha(1.0f, false);
			showToolbarView.setAlpha(dimAlpha);
		}
	}
	
	@Override
	public final void scheduleHide() {
		// Only one pending hide is scheduled at a time; hideScheduled is cleared when the runnable
		// fires with pinned set.
		if(hideScheduled == false){
			hideScheduled = true;
			hideTimer.cancel();
			hideTimer.postDelayed(new Runnable() {

				public void run() {
					// If pinned is false when the delay expires, hideScheduled stays true and later
					// calls schedule nothing.
					if(pinned){
						hideScheduled = false;
						setPinned(true);
						if(lightsOut)
							showToolbarView.setVisibility(VISIBLE);
						else 
							menu.setVisibility(View.VISIBLE);
					}
				}
	    	}, fadeDuration);
		}
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// Runs initViews again once the child views exist, since they are not yet inflated when
		// the constructors run.
		initViews();
	}
}
