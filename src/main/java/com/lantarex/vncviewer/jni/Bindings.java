package com.lantarex.vncviewer.jni;

import android.content.Context;

import java.util.Map;

/**
 * JNI binding to allow initialisation of the VNC Client.
 */
public final class Bindings {

  /**
   * Describes where the log messages produced by the client are sent.
   */
  public enum LogMode {
    /** Log to the log file */
    LOG_FILE,
    /** Log to standard debug output and log file */
    LOG_DEBUG,
    /** Log to standard debug output and log file, but only commands to do with
      * behaviour within the app. */
    LOG_DEBUG_APPONLY
  }

  private Bindings() {
  }

  /**
   * The callbacks given here receive sign-in, sync, directory and label events from the native
   * client.
   */
  public static native void initVwr(
      SignInMgrBindings.SignInUi signInUi,
      SyncMgrBindings.Callback syncMgrCB,
      DirectoryBrowserBindings.Callback directoryBrowserCB,
      LabelBindings.Callback labelsCB);

  /**
   * The settings map supplies starting configuration values, and allowFile with mode decides where
   * log output goes.
   */
  public static native void initApp(String productName, String productVersion,
      String localeDir, String productDir, String cfgDir, Context context,
      Map<String, String> settings, boolean allowFile, LogMode mode);

  // Write a message to the log. Level 0 is normal verbosity, 1 is xtra, etc.
  public static native void log(int verbosity, String context, String message);

  public static native void enableFileLogging(boolean enable);

  /**
   * Looks up the localized text for key; loc1 also substitutes one parameter.
   */
  public static native String loc(String key);
  public static native String loc1(String key, String param);
}
