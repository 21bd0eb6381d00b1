package com.lantarex.viewer.android.ui;

/**
 * Interface for classes which tell whether the desktop's pointer is enabled.
 */
public interface BackHandler {
    /**
     * Whether the pointer is enabled. Without it (trackpad mode) the view
     * is panned around a hidden cursor.
     *
     * @return true when the pointer is enabled, otherwise false.
     */
    boolean isPointerEnabled();
}
