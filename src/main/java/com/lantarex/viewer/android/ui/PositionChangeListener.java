package com.lantarex.viewer.android.ui;

/**
 * Receives the desktop view's new size.
 */
public interface PositionChangeListener {
    void onViewSizeChanged(int width, int height);
}
