// Stands in for libvncviewer's store of server identities behind IdBindings: full identities
// saved under a server's id (its address), kept in <data folder>/identities. The hex id of an
// identity is the first 8 bytes of its SHA-256 ("3f-a0-..."), and its catchphrase is those bytes
// in Bubble Babble; a hex id given in place of an identity stands for itself.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Properties;

@Implements(IdBindings.class)
public class ShadowIdBindings {

  private static final String HEX_ID = "([0-9a-fA-F]{2}-){7}[0-9a-fA-F]{2}";
  private static Properties identities = new Properties();

  private static File file() {
    return new File(ShadowBindings.vncDir, "identities");
  }

  static synchronized void open() {
    identities = ShadowBindings.loadProperties(file());
  }

  @Implementation
  protected static synchronized String getFullIdentity(String id) {
    return id == null ? null : identities.getProperty(id);
  }

  @Implementation
  protected static synchronized void saveId(String id, String fullId) {
    identities.setProperty(id, fullId);
    ShadowBindings.storeProperties(file(), identities);
  }

  @Implementation
  protected static String getHexIdFromIdentity(String fullId) {
    if (fullId == null || fullId.isEmpty()) {
      return "";
    }
    if (fullId.matches(HEX_ID)) {
      return fullId.toLowerCase(Locale.ROOT);
    }
    byte[] digest;
    try {
      digest = MessageDigest.getInstance("SHA-256").digest(fullId.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    StringBuilder hex = new StringBuilder();
    for (int i = 0; i < 8; i++) {
      hex.append(i > 0 ? "-" : "").append(String.format("%02x", digest[i] & 0xff));
    }
    return hex.toString();
  }

  @Implementation
  protected static String getCatchphraseFromIdentity(String fullId) {
    String hexId = getHexIdFromIdentity(fullId);
    if (hexId.isEmpty()) {
      return "";
    }
    String[] pairs = hexId.split("-");
    int[] b = new int[pairs.length];
    for (int i = 0; i < b.length; i++) {
      b[i] = Integer.parseInt(pairs[i], 16);
    }
    // Bubble Babble (an even number of bytes)
    String vowels = "aeiouy";
    String consonants = "bcdfghklmnprstvzx";
    StringBuilder out = new StringBuilder("x");
    int seed = 1;
    for (int i = 0; i + 1 < b.length; i += 2) {
      out.append(vowels.charAt(((b[i] >> 6 & 3) + seed) % 6))
          .append(consonants.charAt(b[i] >> 2 & 15))
          .append(vowels.charAt(((b[i] & 3) + seed / 6) % 6))
          .append(consonants.charAt(b[i + 1] >> 4 & 15))
          .append('-')
          .append(consonants.charAt(b[i + 1] & 15));
      seed = (seed * 5 + b[i] * 7 + b[i + 1]) % 36;
    }
    return out.append(vowels.charAt(seed % 6)).append('x').append(vowels.charAt(seed / 6))
        .append('x').toString();
  }
}
