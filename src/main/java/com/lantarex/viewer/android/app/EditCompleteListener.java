package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.FinishListener;

/**
 * After an edit finishes, resets the connection only when a host is connected, then refreshes the
 * views.
 */
final class EditCompleteListener
  implements FinishListener
{
  final DesktopActivity activity;
  
  EditCompleteListener(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  @Override
  public final void onFinished()
  {
    if (activity.connectedHost != null) {
      activity.stateController.resetConnection();
    }
    activity.refreshViews();
  }
}
