package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.ProgressCallback;

/**
 * Once the session-closed progress is shown, the desktop screen finishes.
 */
final class EditCompleteListener
  implements ProgressCallback
{
  final DesktopActivity activity;
  
  EditCompleteListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFinished()
  {
    activity.finish();
  }
}
