package com.lantarex.viewer.android.ui;

/**
 * Interface for classes which want to handle the back key.
 */
public interface BackHandler {
    /**
     * Override to handle a back press. If your method consumes the event,
     * return true.
     *
     * @return if the back press was consumed, return true. Otherwise
     * return false.
     */
    boolean handleBackPressed();
}
