/*
 * Registers a Java store that native code calls with a session, username and password so they can
 * be saved.
 */
package com.lantarex.vncviewer.jni;

public final class SaveCredentialsBindings {

  public interface CredentialsStore {
    void saveCredentials(SessionBindings.Session session, String username,
        String password);
  }

  private SaveCredentialsBindings() {
  }

  public static native void setCredentialsStore(CredentialsStore store);
}
