package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Toggles the action bar on a tap, and refreshes the views only when no gesture is in progress.
 */
final class DesktopClickListener
  implements View.OnClickListener
{
  final DesktopActivity activity;
  
  DesktopClickListener(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    activity.toggleActionBar();
    // A redraw in the middle of a gesture would compete with the gesture's own view updates.
    if (!activity.gestureHandler.isActive()) {
      activity.refreshViews();
    }
  }
}
