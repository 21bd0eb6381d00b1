package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.scroll.ViewportListener;

final class DesktopScrollListener
  implements ViewportListener
{
  final DesktopActivity activity;
  
  DesktopScrollListener(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  @Override
  public final void onViewportChanged()
  {
    // While a viewport reset is pending, the reset is run and the viewport is unregistered rather
    // than registered.
    if (activity.viewportResetPending)
    {
      DesktopActivity.access$5400(activity);
      activity.viewport.clear();
      activity.viewportListeners.unregister(activity.getViewport());
      return;
    }
    // In the idle state no listener registration is done, so an idle desktop does not track the
    // viewport.
    if (activity.connectionState != ConnectionState.IDLE) {
      activity.viewportListeners.register(activity.getViewport());
    }
  }
}
