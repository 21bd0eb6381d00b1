package com.lantarex.viewer.android.ui.overlay;

/** Interface implemented by classes that want to house an overlay. */
public interface OverlayHost
{
   /**
    * Call the appropriate method to refresh the UI.
    */
   void refresh();

   /**
    * Apply the desired inset to the container.
    *
    * @param inset the desired inset
    */
   void applyBottomInset(int inset);
}
