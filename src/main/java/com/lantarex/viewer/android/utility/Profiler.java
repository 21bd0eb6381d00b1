/*
 * Contract for a profiler: start, stop, a delayed stop, and a caller-managed reference count.
 */
package com.lantarex.viewer.android.utility;

public interface Profiler {

    void start();

    void stop();

    void stopAfterTimeout(long timeoutMs);

    int addReference();

    int removeReference();
}
