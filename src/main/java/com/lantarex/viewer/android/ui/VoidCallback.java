package com.lantarex.viewer.android.ui;

/**
 * Interface representing a method that perform an action without a return value
 */
public interface VoidCallback {
    /**
     * Performs the action described
     */
    public void onPerform();
}
