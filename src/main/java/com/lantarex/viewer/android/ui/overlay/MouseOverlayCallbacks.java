package com.lantarex.viewer.android.ui.overlay;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.lantarex.viewer.android.ui.ExtensionKeyboard;
import com.lantarex.viewer.android.ui.InfoBar;
import com.lantarex.viewer.android.ui.MouseButtons;

/** Hides/Shows the Keyboard and infobar when the Mouse overlay is shown/hidden. */
public final class MouseOverlayCallbacks implements OverlayCallback
{
   private MouseButtons mouseButtons;
   private ExtensionKeyboard keyboard;
   private InfoBar infoBar;

   public MouseOverlayCallbacks(MouseButtons mouseButtons, ExtensionKeyboard keyboard, InfoBar infoBar)
   {
      this.mouseButtons = mouseButtons;
      this.keyboard = keyboard;
      this.infoBar = infoBar;
   }

   @Override
   public final void onDeactivated()
   {
      mouseButtons.fadeOut();
      keyboard.hide();
      // Modifiers are released while the extension keyboard is hidden, so none stay held after the
      // mouse overlay is left.
      keyboard.releaseModifiers(true);
      // Dismiss on the info bar is enabled once the mouse overlay is left; onActivated() turns it
      // off again.
      infoBar.setDismissEnabled(true);
   }

   @Override
   public final void onActivated()
   {
      infoBar.setDismissEnabled(false);
      // Fade the mouse buttons in.
      // The view is made visible before the animation starts, so the 300 ms alpha fade from 0 to 1
      // is actually drawn.
      AnimationSet fadeIn = new AnimationSet(true);
      fadeIn.addAnimation(new AlphaAnimation(0.0F, 1.0F));
      fadeIn.setDuration(300L);
      mouseButtons.setVisibility(View.VISIBLE);
      mouseButtons.startAnimation(fadeIn);
      keyboard.show();
   }

   @Override
   public final int getBottomPadding()
   {
     return mouseButtons.getPaddingBottom();
   }
}
