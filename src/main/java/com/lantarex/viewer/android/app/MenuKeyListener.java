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
  
  MenuKeyListener(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  // A long press on the menu key opens the menu; the key events that follow it are consumed.
  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // A long press opens the menu, and the down and up events that follow it are consumed.
    if (paramKeyEvent.getKeyCode() == 82)
    {
      if (paramKeyEvent.isLongPress())
      {
        activity.fullscreenManager.showToolbar();
        menuKeyHandled = true;
        return true;
      }
      // Action 0 is a key down and action 1 is a key up; the flag is cleared only on the up event.
      if (paramKeyEvent.getAction() == 0)
      {
        if (menuKeyHandled) {
          return true;
        }
      }
      else if ((paramKeyEvent.getAction() == 1) && (menuKeyHandled))
      {
        menuKeyHandled = false;
        return true;
      }
    }
    // All other keys, and a menu press that was not long, go on to the default handling.
    return false;
  }
}
