package com.lantarex.viewer.android.ui.overlay;

/** Perform the appropriate actions to show and hide the given overlay. */
public interface OverlayCallback
{
   /** Called when the overlay is dismissed or replaced by another one.*/
   void onDeactivated();

   /** Called when the overlay becomes the active one.*/
   void onActivated();

   /** Gets the bottom padding of the overlay view, used to push content up so that it is visible above the overlay. */
   int getBottomPadding();
}
