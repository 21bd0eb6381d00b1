package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.ActionCallback;

/**
 * Refreshes the desktop's input state whenever the entry reports a change through this callback.
 */
final class ActivityConnectionListener implements ActionCallback
{
  final DesktopActivity activity;
  
  ActivityConnectionListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.refreshState();
  }
}
