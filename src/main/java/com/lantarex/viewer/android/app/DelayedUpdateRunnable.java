package com.lantarex.viewer.android.app;

/**
 * Hands the activity's update task to its scheduler when this runnable runs.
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
    activity.updateScheduler.schedule(activity.updateTask);
  }
}
