// Stands in for libvncviewer's PasswdDlgBindings natives: keeps the password-dialog factory a
// session asks for the server password through (RemoteSession), and hands the answer to the
// session whose prompt has that token. The answer for a prompt no session holds (one a test raised
// through the factory, as the engine would) is added to ShadowBindings.answers.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PasswdDlgBindings.class)
public class ShadowPasswdDlgBindings {

  public static volatile PasswdDlgBindings.PasswdDlgFactory factory;

  @Implementation
  protected static void setPasswdDlgFactory(PasswdDlgBindings.PasswdDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static void passwdResult(long token, boolean ok, String username, String password) {
    if (!RemoteSession.passwordAnswered(token, ok, username, password)) {
      ShadowBindings.answers.add("passwdResult(" + token + ", " + ok + ", " + username + ", "
          + password + ")");
    }
  }
}
