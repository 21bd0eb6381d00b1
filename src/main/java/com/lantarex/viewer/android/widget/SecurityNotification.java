/*
 * Shows a banner that reports whether a connection is encrypted, then takes it away again. A
 * caller passes a key length to notifyEncryptionBits. That method sets the icon, text and tiled
 * background, slides the banner in with show(), and hands a delayed hide() to mHideAction. A touch
 * while the banner is up cancels that pending hide and hides at once. The isVisible flag links
 * show, hide and onTouchEvent, so a touch only hides the banner while it is up or sliding in.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.CancelableAction;
import com.lantarex.viewer.android.utility.ConfigurableAnimationSet;

/**
 * A piece of temporary UI that shows the user whether or not their 
 * connection is secure.
 */
public class SecurityNotification extends FrameLayout
{
  public static final int STATE_SECURE   = 0;
  public static final int STATE_INSECURE = 1;

  /**
   * Holds the pending auto-hide so a touch can cancel it. Without the cancel, the scheduled hide()
   * would start a second slide-out after the touch one.
   */
  private CancelableAction mHideAction = new CancelableAction();
  /**
   * Set true at the start of show() and false at the start of hide(), not when the animations end.
   * This way a touch during the slide-out does not start another hide.
   */
  private boolean isVisible = false;
  private LinearLayout mLinearLayout;

  private ImageView mImageView;
  private TextView  mTextView;

  public SecurityNotification(Context context)
  {
    this(context, null, 0);
  }

  public SecurityNotification(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public SecurityNotification(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    LayoutInflater inflater = 
      (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    mLinearLayout = 
        (LinearLayout) inflater.inflate(R.layout.widget_security_notification, null);
    addView(mLinearLayout);

    mImageView = (ImageView) findViewById(R.id.image_view_security);
    mTextView  = (TextView)  findViewById(R.id.text_view_security);
  }

  private void show()
  {
    isVisible = true;

    ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);
        
    // Starts offset downward by the layout height in pixels and ends at rest, so the banner rises
    // by its own height; e.g. a height of 60 starts 60 px below. This needs layout params with a
    // fixed pixel height.
    Animation slideAnimation = new TranslateAnimation(
        0.0f, 0.0f, getLayoutParams().height, 0.0f
        );
    animationSet.addAnimation(slideAnimation);
    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setDuration(500);
    
    setVisibility(View.VISIBLE);
    animationSet.start(this);
  }

  private void hide()
  {
    isVisible = false;

    ConfigurableAnimationSet animationSet = new ConfigurableAnimationSet(true);        
    
    Animation slideAnimation = new TranslateAnimation(
        0.0f, 0.0f, 0.0f, getLayoutParams().height
        );
    animationSet.addAnimation(slideAnimation);
    Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    animationSet.addAnimation(alphaAnimation);
    animationSet.setDuration(500);

    // GONE is set only when the animation ends, so the slide-out and fade are seen to completion.
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
      }
      @Override
      public void onAnimationRepeat(Animation animation) { }      
      @Override
      public void onAnimationStart(Animation animation) { }
    });
    
    animationSet.start(this);
  }

  public void notifyEncryptionBits(int bits)
  {
    // Any positive key length counts as secure; 0 or a negative value is insecure. E.g. 128 gives
    // the locked icon and the secure label formatted with 128.
    int mState = (bits > 0) ? STATE_SECURE : STATE_INSECURE;
    
    int backgroundToShow = R.drawable.security_notification_secure;
    switch (mState) {
    case STATE_SECURE:
      backgroundToShow = R.drawable.security_notification_secure;
      mImageView.setImageResource(R.drawable.security_notification_locked);
      mTextView.setText(
          String.format(getContext().getString(R.string.label_secure_connection), bits)
          );
      break;
    
    case STATE_INSECURE:
      backgroundToShow = R.drawable.security_notification_insecure;
      mImageView.setImageResource(R.drawable.security_notification_unlocked);
      mTextView.setText(R.string.label_insecure_connection);
      break;
    }

    Bitmap background = 
        BitmapFactory.decodeResource(getResources(), backgroundToShow);
    // The decoded bitmap repeats in both directions, so it fills the layout at any size.
    BitmapDrawable tiledBackground = new BitmapDrawable(background);
    tiledBackground.setTileModeX(Shader.TileMode.REPEAT);
    tiledBackground.setTileModeY(Shader.TileMode.REPEAT);
    mLinearLayout.setBackgroundDrawable(tiledBackground);

    show();

    // Hide is queued after show() so the banner slides in first; 3500 is passed to mHideAction as
    // the delay.
    mHideAction.schedule(new Runnable() {
      @Override
      public void run() {
        hide();
      }
    }, 3500);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (isVisible) {
      mHideAction.cancel();
      hide();
    }

    // Every touch is consumed, whether or not the banner is showing.
    return true;
  }
}
