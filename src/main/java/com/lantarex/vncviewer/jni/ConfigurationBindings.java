package com.lantarex.vncviewer.jni;

/*
    Constants and configuration helper routines.

    The purpose of this class is to encapsulate all access to system or user
    configuration, reducing the need for GUI code to know about how configuration
    is stored.
 */
public class ConfigurationBindings {
  private ConfigurationBindings() {
  }

  /**
   * Configuration keys for use with get, getBoolean and set.
   */
  public static final String HIDE_SCREENSHOTS = "HideScreenshots",
      PROXY_TCP_RFB = "ProxyTcpRfb",
      ENABLE_ANALYTICS = "EnableAnalytics";

  /**
   * Sets the specified system value.
   */
  public static native void set(String key, String value, int priority, boolean strict);

  /**
   * Gets a value from the configuration.
   */
  public static native String get(String key);

  /**
   * Gets a 64-bit signed integer value from the configuration.
   */
  public static native long getS64(String key);


  public static native boolean getBoolean(String key);

  /**
   * Removes only the value set at this priority.
   */
  public static native void unset(String key, int priority, boolean strict);
}
