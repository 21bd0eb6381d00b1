package com.lantarex.viewer.android.session;

/**
 * Callbacks from users of the VNC ViewerSession.
 */
public interface ViewerSessionListener {

  /**
   * Called when screen updates occur.
   */
  public void regionUpdateEnd(int startX, int startY, int endX, int endY);

  /**
   * Called when the desktop is resized.
   */
  public void desktopResize(int newWidth, int newHeight);

  /**
   * Called when the Server's clipboard is updated.
   */
  public void serverCutText(String cutText);

  /**
   * Called when the cursor is updated.
   */
  public void cursorUpdate();

  /**
   * Called when the user has supplied invalid credentials.
   *
   * @param canRetry whether another attempt will be made
   */
  public void authenticationFailure(boolean canRetry);

}
