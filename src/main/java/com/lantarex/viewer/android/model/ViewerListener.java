/*
 * Receives display and connection events from ViewerSession. onRegion gets right and bottom edges,
 * not a width and height.
 */
package com.lantarex.viewer.android.model;

public interface ViewerListener {
    void onSize(int width, int height);

    void onRegion(int left, int top, int right, int bottom);

    void onCursor();

    void onConnected();

    void onClosed();

    void onFramebufferEnd();
}
