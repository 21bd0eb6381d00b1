// Stands in for libvncviewer's SaveCredentialsBindings native: keeps the credentials store a
// session offers a password to once the server has accepted it from the prompt (RemoteSession).
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SaveCredentialsBindings.class)
public class ShadowSaveCredentialsBindings {

  static volatile SaveCredentialsBindings.CredentialsStore store;

  @Implementation
  protected static void setCredentialsStore(SaveCredentialsBindings.CredentialsStore s) {
    store = s;
  }
}
