package com.lantarex.viewer.android.widget;

/**
 * Listener for a View so that its listeners are notified when it has changed its size
 */
public interface SizeListener 
{
  /**
   * Called when a View's size has changed.
   * 
   * @param width The View's new width in Android pixels
   * @param height The View's new height in Android pixels
   */
  public void onSizeChanged(int width, int height);
}
