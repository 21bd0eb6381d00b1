/*
 * Returns the RsaPrivateKeyFile value from the native configuration.
 */
package com.lantarex.vncviewer.jni;

public class RSAKeyBindings {
  private RSAKeyBindings() {
  }

  public static String getRsaKeyPath() {
    return ConfigurationBindings.get("RsaPrivateKeyFile");
  }
}
