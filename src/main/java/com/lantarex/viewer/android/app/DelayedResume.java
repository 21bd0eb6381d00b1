/*
 * Runnable that resumes the activity with its pending session, passing true as the second
 * argument.
 */
package com.lantarex.viewer.android.app;

final class DelayedResume
  implements Runnable
{
  final ExtendedActivity activity;
  
  DelayedResume(ExtendedActivity paramExtendedActivity)
  {
    activity = paramExtendedActivity;
  }
  
  @Override
  public final void run()
  {
    activity.resume(activity.pendingSession, true);
  }
}
