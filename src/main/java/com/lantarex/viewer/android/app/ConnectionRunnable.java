package com.lantarex.viewer.android.app;

/**
 * Opens the given URL once the overlays have been hidden.
 */
final class ConnectionRunnable
  implements Runnable
{
  final DesktopActivity activity;
  final String url;
  
  ConnectionRunnable(DesktopActivity paramDesktopActivity, String paramString)
  {
    activity = paramDesktopActivity;
    url = paramString;
  }
  
  @Override
  public final void run()
  {
    activity.launchUrl(url);
  }
}
