package com.lantarex.viewer.android.app;

/**
 * Opens the given URL once the overlays have been hidden.
 */
final class ConnectionRunnable
  implements Runnable
{
  final DesktopActivity activity;
  final String name;
  
  ConnectionRunnable(DesktopActivity paramDesktopActivity, String paramString)
  {
    activity = paramDesktopActivity;
    name = paramString;
  }
  
  @Override
  public final void run()
  {
    activity.launchUrl(name);
  }
}
