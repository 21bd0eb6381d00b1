package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles the menu key, key code 82.
 */
final class MenuKeyListener
  implements View.OnKeyListener
{
  private boolean menuKeyHandled = false;
  final DesktopActivity activity;
  
  MenuKeyListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  // A long press on the menu key opens the menu; the key events that follow it are consumed.
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // A long press opens the menu, and the down and up events that follow it are consumed.
    if (event.getKeyCode() == 82)
    {
      if (event.isLongPress())
      {
        activity.fullscreenManager.showToolbar();
        menuKeyHandled = true;
        return true;
      }
      // Action 0 is a key down and action 1 is a key up; the flag is cleared only on the up event.
      if (event.getAction() == 0)
      {
        if (menuKeyHandled) {
          return true;
        }
      }
      else if ((event.getAction() == 1) && (menuKeyHandled))
      {
        menuKeyHandled = false;
        return true;
      }
    }
    // All other keys, and a menu press that was not long, go on to the default handling.
    return false;
  }
}
