/*
 * Registers a Java callback that native code calls to save a session's connection method name.
 */
package com.lantarex.vncviewer.jni;

public final class SaveConnMethodBindings {

  public interface ConnMethodStore {
    void saveConnMethod(SessionBindings.Session session, String connMethodName);
  }

  private SaveConnMethodBindings() {
  }

  public static native void setConnMethodStore(ConnMethodStore store);
}
