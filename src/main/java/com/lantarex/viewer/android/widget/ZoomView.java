/*
 * Shows stock zoom buttons that fade in when used and fade out after a pause. When a ScaleListener
 * is set, each button click calls showControls and then passes the zoom step to the listener.
 * showControls fades the view in if needed and reschedules hideControls through the
 * CancelableAction. hideControls fades the view out and sets it GONE at the end. It also stores
 * that animation so showControls can tell a fade-out in progress from a shown view.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.lantarex.viewer.android.input.ScaleListener;
import com.lantarex.viewer.android.utility.CancelableAction;

/**
 * Wraps a ZoomControls and provides custom showControls()/hideControls()
 * methods.
 */
public class ZoomView extends FrameLayout
{
  /**
   * Delay handed to mCancelableAction.schedule before the controls hide; each showControls call
   * schedules it again.
   */
  private static final long HIDE_DELAY = 1500;
  
  private ZoomControls     mZoomControls;
  private CancelableAction mCancelableAction;
  private ScaleListener    mScaleListener;
  private Animation        mHideAnimation;

  public ZoomView(Context context)
  {
    this(context, null, 0);
  }

  public ZoomView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public ZoomView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    mZoomControls = new ZoomControls(context);   
    mZoomControls.setOnZoomInClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a listener, a click neither shows the controls nor zooms.
        if (mScaleListener != null) {
          showControls();
          mScaleListener.zoomIn();
        }
      }
    });
    mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mScaleListener != null) {
          showControls();
          mScaleListener.zoomOut();
        }
      }
    });
    mCancelableAction = new CancelableAction();
    addView(mZoomControls);
  }

  public ZoomView setListener(ScaleListener listener)
  {
    mScaleListener = listener; 
    return this;
  }
  
  public void showControls()
  {
    // Fades in only when not already visible or fading out, so repeated taps do not restart the fade.
    if (getVisibility() != View.VISIBLE || (mHideAnimation != null && getAnimation() == mHideAnimation)) {
      AnimationSet animationSet = new AnimationSet(true);
      animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
      animationSet.setDuration(150L);
      // Made visible before the fade-in starts because a GONE view draws nothing.
      setVisibility(View.VISIBLE);
      startAnimation(animationSet);
    }
    
    mCancelableAction.schedule(new Runnable() {

      @Override
      public void run() {
        hideControls();
      }
      
    }, HIDE_DELAY);
  }
  
  public void hideControls()
  {
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));      
    animationSet.setDuration(300L);
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // GONE is set only at the end, so the 300-long fade runs before the controls disappear.
        setVisibility(View.GONE);
      }
      @Override
      public void onAnimationRepeat(Animation animation) { }
      @Override
      public void onAnimationStart(Animation animation)  { }
    });
    // Stored before starting, so a showControls call during the fade can spot it and fade back in.
    mHideAnimation = animationSet;
    startAnimation(animationSet);
  }
  
  public void setZoomInEnabled(boolean enabled)
  {
    mZoomControls.setIsZoomInEnabled(enabled);
  }
  
  public void setZoomOutEnabled(boolean enabled)
  {
    mZoomControls.setIsZoomOutEnabled(enabled);
  }
}
