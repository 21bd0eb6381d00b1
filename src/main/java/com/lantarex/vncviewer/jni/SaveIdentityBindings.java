/*
 * Registers a Java store that native code calls to save an id for a session.
 */
package com.lantarex.vncviewer.jni;

public final class SaveIdentityBindings {

  public interface IdentityStore {
    void saveIdentity(SessionBindings.Session session, String id);
  }

  private SaveIdentityBindings() {
  }

  public static native void setIdentityStore(IdentityStore store);
}
