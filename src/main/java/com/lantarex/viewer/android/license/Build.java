/*
 * Compile-time switches and timing constants; MS_PER_MIN is 60 * 1000 = 60000, so the two-minute
 * profiler timeout equals 120000 ms.
 */
package com.lantarex.viewer.android.license;

public class Build
{
    public static final boolean CHECK_LICENSE = true;
    public static final boolean ENABLE_PROFILER = false;
    public static final long MS_PER_MIN = 60 * 1000;
    public static final long PROFILER_TIMEOUT_MINS = 2;
    public static final String PROFILER_TRACE_FILE_NAME = "vncviewer";
    public static final boolean ENABLE_CLOUD = false;
}
