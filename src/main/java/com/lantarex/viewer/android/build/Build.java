/*
 * Compile-time switches: the profiler and cloud features are off, with a profiler timeout in
 * minutes and a milliseconds-per-minute factor.
 */
package com.lantarex.viewer.android.build;

public class Build
{
  public static final boolean ENABLE_PROFILER = false;
  public static final long PROFILER_TIMEOUT_MINS = 2L;
  public static final String PROFILER_TRACE_FILE_NAME = "vncviewer";
  public static final long MS_PER_MIN = 60000L;
  public static final boolean ENABLE_CLOUD = false;
}
