package com.lantarex.viewer.android.ui.overlay;

/** Overlay that the overlay manager can manage . */
public enum OverlayType
{
   /**
    * NONE is the default active overlay, and only KEYBOARD and MOUSE have callback objects.
    */
   NONE,
   KEYBOARD,
   MOUSE,
   HELP
}
