/*
 * Exposes one native call that returns a URL string for an application name.
 */
package com.lantarex.vncviewer.jni;

public final class AppURLBindings {

  private AppURLBindings() {
  }

  public static native String getAppURL(String appName);
}
