package com.lantarex.viewer.android.ui;

/**
 * Notified with the horizontal distance scrolled
 */
public interface ScrollListener {
    /**
     * Positive dx means the content moved right relative to the last position.
     */
    public void onScrolled(int dx);
}
