package com.lantarex.viewer.android.session;

/**
 * Observes the state of a VNC session.
 */
public interface ViewerSessionStateObserver {

  /**
   * Called with the session's list lock held, on the thread that changed the state.
   */
  public void stateChanged(int newState);
}
