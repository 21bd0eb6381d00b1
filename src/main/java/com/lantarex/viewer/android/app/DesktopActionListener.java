package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.ProgressCallback;

/**
 * When the progress has faded out on the first frame, this readies the desktop for input, shows
 * the security notice kept meanwhile, and offers the first-connection help.
 */
final class DesktopActionListener
  implements ProgressCallback
{
  final DesktopActivity activity;
  
  DesktopActionListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFinished()
  {
    activity.onDesktopReady();
    activity.updateSecurityBanner();
    activity.showFirstConnectionDialog();
  }
}
