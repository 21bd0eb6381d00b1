/*
 * Returns a new DummyProfiler on every call, never a shared instance.
 */
package com.lantarex.viewer.android.utility;

public class ProfilerFactory {
    
    public static Profiler createInstance() {
        return new DummyProfiler();
    }
}
