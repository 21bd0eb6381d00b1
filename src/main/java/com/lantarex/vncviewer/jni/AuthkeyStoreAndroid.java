/*
 * Keeps a set of Android KeyChain aliases in shared preferences and uses KeyChain to reach the key
 * material behind an alias. saveAlias adds to the stored set and getAliases reads it back.
 * getPubKey and signDataWithIdentity resolve the alias through the application context.
 */
package com.lantarex.vncviewer.jni;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyChain;
import android.security.KeyChainException;

import com.lantarex.viewer.android.app.Application;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public class AuthkeyStoreAndroid {

  private static final String KEY = "aliases";

  private AuthkeyStoreAndroid() {
  }

  // Read the public key for a given authkey alias.
  public static byte[] getPubKey(String authkey)
      throws KeyChainException, InterruptedException, CertificateEncodingException {
    // KeyChain lookups can block waiting on another process, so they must not run on the main
    // thread. A null chain is turned into a KeyChainException.
    X509Certificate[] chain = KeyChain.getCertificateChain(
        Application.getAppContext(), authkey
    );
    if (chain == null)
      throw new KeyChainException("No certificate chain for alias");
    // The first certificate in the chain is the one for the alias itself, and its DER encoding is
    // returned.
    return chain[0].getEncoded();
  }

  // Read all the authkeys we've stored a reference to
  public static Object[] getAliases() {
    SharedPreferences settings =
        Application.getAppContext().getSharedPreferences("com.lantarex.viewer", 0);
    // Returns an empty array when no alias has been saved yet.
    return new HashSet<>(settings.getStringSet(KEY, new HashSet<>())).toArray();
  }

  // Store a reference to the selected authkey
  public static void saveAlias(Context context, String alias) {
    if (alias == null)
      return;
    SharedPreferences prefs = context.getSharedPreferences("com.lantarex.viewer", 0);
    // Works on a copy because SharedPreferences forbids changing the set that getStringSet
    // returns. Adding an alias that is already there leaves the set unchanged.
    Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
    aliases.add(alias);
    prefs.edit().putStringSet(KEY, aliases).apply();
  }

  // Sign data with the private key of the given authkey alias
  public static byte[] signDataWithIdentity(String algorithm, String aliasName, byte[] digest)
      throws KeyChainException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    Signature sign;
    sign = Signature.getInstance(algorithm);
    sign.initSign(KeyChain.getPrivateKey(Application.getAppContext(), aliasName));
    // The whole digest array is fed to the named algorithm, so the algorithm name decides whether
    // the data is hashed again before signing.
    sign.update(digest);
    byte[] encrypted = sign.sign();
    return encrypted;
  }
}
