package com.lantarex.viewer.android.ui;

/**
 * A callback interface for being notified when the {@link FullscreenToolbar} has been hidden.
 */
public interface ToolbarHideCallback {
    /**
     * Called when the toolbar has been hidden.
     */
    void onHidden();
}
