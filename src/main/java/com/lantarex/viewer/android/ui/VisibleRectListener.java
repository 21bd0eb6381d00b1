package com.lantarex.viewer.android.ui;

import android.graphics.Rect;

/**
 * A callback interface for listening for changes in a visible rectangle.
 */
public interface VisibleRectListener {
    /**
     * Called when the visible rectangle has changed.
     *
     * @param visibleRect New visible rectangle
     */
    void onVisibleRectChanged(Rect visibleRect);
}
