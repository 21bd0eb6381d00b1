/*
 * Native code creates a credentials dialog through the registered factory, passing a token and a
 * query string. getUserPasswd supplies the labels and starting values. The entered username and
 * password go back through passwdResult with that same token.
 */
package com.lantarex.vncviewer.jni;

public final class PasswdDlgBindings {

  public interface PasswdDlg {

    void getUserPasswd(String header, String discription, String labelUser,
          boolean echoUser, String labelPassword, String username, String password);

    void close();
    
  }

  public interface PasswdDlgFactory {

    PasswdDlg createPasswdDlg(SessionBindings.Session session, long token, String query);
  }

  private PasswdDlgBindings() {
  }

  public static native void setPasswdDlgFactory(PasswdDlgFactory factory);

  public static native void passwdResult(long token, boolean ok, String username,
      String password);

}
