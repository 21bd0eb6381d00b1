package com.lantarex.viewer.android.app;

/**
 * Opens the information drawer once the overlays have been hidden.
 */
final class DelayedUpdateRunnable
  implements Runnable
{
  final DesktopActivity activity;
  
  DelayedUpdateRunnable(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.drawerLayout.openDrawer(activity.informationContainer);
  }
}
