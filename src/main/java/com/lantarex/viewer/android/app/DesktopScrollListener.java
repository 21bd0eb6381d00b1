package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.scroll.ViewportListener;

final class DesktopScrollListener
  implements ViewportListener
{
  final DesktopActivity activity;
  
  DesktopScrollListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onViewportChanged()
  {
    // Before a connection nothing follows the viewport; afterwards the cursor view follows it.
    if (activity.activityState != ActivityState.NOT_CONNECTED) {
      activity.inputHandler.updatePointer(false, activity.isPointerEnabled());
    }
  }
}
