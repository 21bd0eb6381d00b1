package com.lantarex.viewer.android.ui.overlay;

import android.os.Bundle;

/**
 * Manages overlays such as the keyboard and mouse panels, moving the host content
 * up so that it stays visible above the active overlay.
 */
public final class OverlayManager
{
   /** Indicates the current state of the overlay manager. */
   private int overlayState = 0;

   /** The host container.*/
   private OverlayHost host;

   /** This is the overlay which is currently active/on-top.*/
   private OverlayType activeOverlay = OverlayType.NONE;

   /** Overlay callback objects for each type of overlay.*/
   private final MouseOverlayCallbacks mouseOverlay;
   private final KeyboardOverlayCallbacks keyboardOverlay;

   /**
    * Creates a new OverlayManager instance.
    *
    * @param host The host container holding the overlay.
    * @param mouseCallback The mouse overlay callback object.
    * @param keyboardCallback The keyboard overlay callback object.
    */
   public OverlayManager(OverlayHost host, MouseOverlayCallbacks mouseCallback, KeyboardOverlayCallbacks keyboardCallback)
   {
     this.host = host;
     this.mouseOverlay = mouseCallback;
     this.keyboardOverlay = keyboardCallback;
   }

   /**
    * Sets the active overlay type.
    *
    * @param type The overlay that should be shown.
    */
   public final void setActiveOverlay(OverlayType type)
   {
      // If an overlay is currently active and you're asking to show a different overlay:
      if (currentCallbacks() != null && activeOverlay != type)
         currentCallbacks().onDeactivated();

      activeOverlay = type;

      switch (activeOverlay)
      {
         case KEYBOARD:
            // From KEYBOARD, only states 0 and 2 change; any other state (1, 3 or 4) is left as it
            // was when the keyboard is requested again.
            switch (overlayState)
            {
               case 0:
                  overlayState = 1;
                  break;
               // Keyboard opened over the mouse overlay becomes state 3, so dismissing the
               // keyboard later brings the mouse overlay back.
               case 2:
                  overlayState = 3;
                  break;
            }
            break;
         case MOUSE:
            overlayState = 2;
            break;
         case NONE:
            overlayState = 0;
            break;
         case HELP:
            overlayState = 4;
            break;
         default:
            break;
      }

      applyState();
   }

   /** Applies the bottom inset for the active overlay and refreshes the host. */
   private void applyState()
   {
      int bottomPadding = 0;
      if (activeOverlay != OverlayType.NONE)
      {
         OverlayCallback c = currentCallbacks();
         // HELP has no callbacks, so its state is recorded but no inset is applied and the host is
         // not refreshed.
         if (c == null)
         {
            return;
         }
         bottomPadding = c.getBottomPadding();
         // The inset is negative so the host content moves up by the overlay's bottom padding.
         host.applyBottomInset(-bottomPadding);
         c.onActivated();
         host.refresh();
      }
     else
     {
         host.applyBottomInset(0);
         host.refresh();
     }

   }
   /**
    * Dismisses an overlay type. It must be the active overlay to be dismissed. All dismiss calls
    * for non active overlays are ignored.
    *
    * @param type The overlay to be dismissed.
    */
   public final void dismissOverlay(OverlayType type)
   {
      // Dismissing HELP or NONE still calls applyState but leaves both the state and the active
      // overlay unchanged.
      if (activeOverlay == type)
      {
         OverlayCallback c = currentCallbacks();
         if (c != null)
            c.onDeactivated();
         switch (activeOverlay)
         {
            case KEYBOARD:
               // State 3 means the keyboard was stacked on the mouse overlay, so dismissal returns
               // to MOUSE instead of NONE.
               if (overlayState != 3)
               {
                  overlayState = 0;
                  activeOverlay = OverlayType.NONE;
               }
               else
               {
                  overlayState = 2;
                  activeOverlay = OverlayType.MOUSE;
               }
               break;
            case MOUSE:
               overlayState = 0;
               activeOverlay = OverlayType.NONE;
               break;
            default:
               break;
         }

         applyState();
      }
   }

   /** Get the active overlay. */
   public final OverlayType getActiveOverlay()
   {
      return activeOverlay;
   }

   /** Used to save the state of the OverlayManager.*/
   public final void saveState(Bundle bundle)
   {
      bundle.putInt("OverlayManagerOverlayState", overlayState);
      bundle.putSerializable("OverlayManagerActiveOverlay", activeOverlay);
   }

   /** Used to restore the state of the OverlayManager.*/
   public final void restoreState(Bundle savedInstanceState)
   {
      // Both keys must have been written by saveState; a missing overlay key gives a null
      // activeOverlay, which the switches in applyState and currentCallbacks cannot handle.
      overlayState = savedInstanceState.getInt("OverlayManagerOverlayState");
      activeOverlay = (OverlayType) savedInstanceState.getSerializable("OverlayManagerActiveOverlay");
      applyState();
   }

   /** Gets the active callbacks for the current overlay. */
   private OverlayCallback currentCallbacks()
   {
     switch (activeOverlay)
     {
       case KEYBOARD:
         return keyboardOverlay;
       case MOUSE:
         return mouseOverlay;
       default:
         return null;
     }
   }
}
