// Stands in for libvncviewer's PasswdDlgBindings natives: keeps the password-dialog factory a
// session asks for the server password through (RemoteSession), and hands the answer to the
// session whose prompt has that token; answers for closed or unknown tokens are ignored.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PasswdDlgBindings.class)
public class ShadowPasswdDlgBindings {

  static volatile PasswdDlgBindings.PasswdDlgFactory factory;

  @Implementation
  protected static void setPasswdDlgFactory(PasswdDlgBindings.PasswdDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static void passwdResult(long token, boolean ok, String username, String password) {
    RemoteSession.passwordAnswered(token, ok, username, password);
  }
}
