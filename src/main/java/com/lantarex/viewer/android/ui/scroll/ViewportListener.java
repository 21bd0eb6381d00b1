package com.lantarex.viewer.android.ui.scroll;

/**
 * The interface different listeners must implement to be able
 * to hook in a view control when its scale and/or offset changes.
 */
public interface ViewportListener
{
    /**
     * Method that is called when either the scale or the offset changes.
     */
    void onViewportChanged();
}
