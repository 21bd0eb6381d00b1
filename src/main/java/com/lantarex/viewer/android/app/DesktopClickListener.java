package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * The progress view's cancel button closes the session that is being opened.
 */
final class DesktopClickListener
  implements View.OnClickListener
{
  final DesktopActivity activity;
  
  DesktopClickListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    activity.closeSession();
  }
}
