package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.ui.FinishListener;

/**
 * When the action finishes, this restores the connection state, resets the viewport listeners and
 * starts a new session.
 */
final class DesktopActionListener
  implements FinishListener
{
  final DesktopActivity activity;
  
  DesktopActionListener(DesktopActivity paramDesktopActivity)
  {
    activity = paramDesktopActivity;
  }
  
  @Override
  public final void onFinished()
  {
    activity.stateController.setState(activity.connectionState);
    activity.refreshDesktop();
    // The viewport is unregistered before the listener reset, then registered again, so it is
    // registered only once afterwards.
    activity.viewportListeners.unregister(activity.getViewport());
    activity.viewportListeners.reset();
    activity.viewportListeners.register(activity.getViewport());
    DesktopActivity.access$6700(activity);
    activity.startSession();
    // Model listeners are registered after startSession, so they attach to the desktop model that
    // the new session uses.
    activity.modelListeners.register(activity.desktopModel);
    activity.stateController.onSessionStarted();
  }
}
