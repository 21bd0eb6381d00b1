/*
 * Native code builds the identity-choice dialog through the registered factory and passes it a
 * token. The user's pick comes back through identityChosen with that same token.
 */
package com.lantarex.vncviewer.jni;

public final class AuthkeyChoiceDlgBindings {

  public interface AuthkeyChoiceDlg {
    void show(String[] identities);
    void close();
  }

  public interface AuthkeyChoiceDlgFactory {
    AuthkeyChoiceDlg createAuthkeyChoiceDlg(SessionBindings.Session session, long token);
  }

  private AuthkeyChoiceDlgBindings() {
  }

  public static native void setAuthkeyChoiceDlgFactory(
      AuthkeyChoiceDlgFactory factory);

  public static native void identityChosen(long token, boolean ok,
      String identity);

}
