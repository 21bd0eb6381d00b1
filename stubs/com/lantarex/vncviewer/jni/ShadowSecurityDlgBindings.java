// Stands in for libvncviewer's SecurityDlgBindings natives: keeps the factory. The served client
// meets no server identity and a session never raises this prompt (the connection is unencrypted
// and the entry asks for Encryption=PreferOn); the result for one raised through the factory (by a
// test, as the engine would) is added to ShadowBindings.answers.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SecurityDlgBindings.class)
public class ShadowSecurityDlgBindings {

  public static volatile SecurityDlgBindings.SecurityDlgFactory factory;

  @Implementation
  protected static void setSecurityDlgFactory(SecurityDlgBindings.SecurityDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static void securityResult(long token, boolean ok, boolean saveId, boolean saveUser) {
    ShadowBindings.answers.add("securityResult(" + token + ", " + ok + ", " + saveId + ", "
        + saveUser + ")");
  }
}
