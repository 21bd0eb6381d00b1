package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles the menu key.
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
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
    {
      if (event.isLongPress())
      {
        activity.fullscreenManager.showToolbar();
        menuKeyHandled = true;
        return true;
      }
      // The flag is cleared only on the up event.
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        if (menuKeyHandled) {
          return true;
        }
      }
      else if ((event.getAction() == KeyEvent.ACTION_UP) && (menuKeyHandled))
      {
        menuKeyHandled = false;
        return true;
      }
    }
    // All other keys, and a menu press that was not long, go on to the default handling.
    return false;
  }
}
