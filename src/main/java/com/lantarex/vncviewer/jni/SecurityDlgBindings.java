/*
 * Native code builds a security prompt through the registered factory with a token and fills it
 * using promptSecurity. The user's decision returns through securityResult with that token and two
 * save flags.
 */
package com.lantarex.vncviewer.jni;

public final class SecurityDlgBindings {

  public interface SecurityDlg {

    /**
     * The Enc group and the Id group both start at 0, so the same int means different things in
     * the encryption and identity arguments.
     */
    int
    EncEncrypted = 0,
        EncUnencryptedWarn = 1,
        EncUnencryptedNoWarn = 2,

    IdOk = 0,
        IdNew = 1,
        IdMatchesAnotherServer = 2,
        IdChanged = 3,
        IdMissing = 4,
        IdPreshared = 5,
        IdArd = 6;

    void promptSecurity(int encryption, int identity, String hostname,
        String catchphrase, String id, String username, String existingUserAtHost);

    void close();
    
  }

  public interface SecurityDlgFactory {

    SecurityDlg createSecurityDlg(SessionBindings.Session session, long token);
  }

  private SecurityDlgBindings() {
  }

  public static native void setSecurityDlgFactory(SecurityDlgFactory factory);

  public static native void securityResult(long token, boolean ok, boolean saveId,
      boolean saveUser);

}
