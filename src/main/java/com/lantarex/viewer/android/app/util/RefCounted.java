package com.lantarex.viewer.android.app.util;

/**
 * Common interface implemented by RefCounter: increments and decrements a reference count.
 */
public interface RefCounted {
    /**
     * Returns the count after incrementing.
     */
    int increment();

    int decrement();
}
