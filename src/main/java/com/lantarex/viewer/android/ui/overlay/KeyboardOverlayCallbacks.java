package com.lantarex.viewer.android.ui.overlay;

import com.lantarex.viewer.android.ui.ExtensionKeyboard;
import com.lantarex.viewer.android.ui.InfoBar;

/** Hides/Shows the Keyboard and infobar when the Keyboard overlay is shown/hidden. */
public final class KeyboardOverlayCallbacks implements OverlayCallback
{
   private ExtensionKeyboard keyboard;
   private InfoBar infoBar;

   public KeyboardOverlayCallbacks(ExtensionKeyboard keyboard, InfoBar infoBar)
   {
      this.keyboard = keyboard;
      this.infoBar = infoBar;
   }

   @Override
   public final void onDeactivated()
   {
      // Leaving the keyboard overlay hides the extension keyboard and the info bar; onActivated()
      // shows them again in reverse order.
      keyboard.hide();
      infoBar.hide();
   }

   @Override
   public final void onActivated()
   {
      infoBar.show();
      keyboard.show();
   }

   @Override
   public final int getBottomPadding()
   {
     // The inset is taken from the info bar's padding, not from the keyboard view.
     return infoBar.getPaddingBottom();
   }
}
