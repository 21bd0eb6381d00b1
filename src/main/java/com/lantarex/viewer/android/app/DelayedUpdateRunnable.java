package com.lantarex.viewer.android.app;

/**
 * Opens the information drawer once the overlays have been hidden.
 */
final class DelayedUpdateRunnable
  implements Runnable
{
  final DesktopActivity activity;
  
  DelayedUpdateRunnable(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  @Override
  public final void run()
  {
    activity.drawerLayout.openDrawer(activity.informationContainer);
  }
}
