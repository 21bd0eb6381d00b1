package com.lantarex.viewer.android.app.util;

/**
 * Defines a callback to be called for deferred value.
 */
public interface Callback {
    /**
     * Called with a non-null value, once for each whenReady registration.
     */
    void onReady(Object value);
}
