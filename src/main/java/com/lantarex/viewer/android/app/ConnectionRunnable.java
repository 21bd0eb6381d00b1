package com.lantarex.viewer.android.app;

/**
 * Prepares the controller for a connection before starting one under the given name.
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
    activity.stateController.prepareConnection();
    // The prepare step must come first, so the state is ready when the connection begins.
    DesktopActivity.access$5000(activity, name);
  }
}
