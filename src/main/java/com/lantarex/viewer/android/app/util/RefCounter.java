package com.lantarex.viewer.android.app.util;

/**
 * Simple reference counter; increment and decrement return the new count.
 */
public final class RefCounter implements RefCounted {

    /**
     * Starts at 0 and has no lower bound, so decrements can go negative.
     */
    private int count;

    @Override
    public final int increment() {
        count++;
        return count;
    }

    @Override
    public final int decrement() {
        count--;
        return count;
    }
}
