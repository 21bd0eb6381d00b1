package com.lantarex.viewer.android.app.util;

/**
 * Interface that has to be implemented by any class that is tracked via MemoryTracker.register()
 * and MemoryTracker.track().
 */
public interface Tracked {
}
