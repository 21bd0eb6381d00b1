// Stands in for libvncviewer's password store behind PasswordStoreBindings: the saved password of
// each server record, keyed by the record's Uuid, kept in <data folder>/passwords.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Properties;

@Implements(PasswordStoreBindings.class)
public class ShadowPasswordStoreBindings {

  private static Properties passwords = new Properties();

  private static File file() {
    return new File(ShadowBindings.vncDir, "passwords");
  }

  static synchronized void open() {
    passwords = ShadowBindings.loadProperties(file());
  }

  @Implementation
  protected static synchronized String load(String server) {
    return server == null ? null : passwords.getProperty(server);
  }

  @Implementation
  protected static synchronized void save(String server, String password) {
    passwords.setProperty(server, password);
    ShadowBindings.storeProperties(file(), passwords);
  }

  @Implementation
  protected static synchronized void remove(String server) {
    if (server != null && passwords.remove(server) != null) {
      ShadowBindings.storeProperties(file(), passwords);
    }
  }

  /** Sign-out without keeping passwords drops them all. */
  static synchronized void removeAll() {
    passwords.clear();
    ShadowBindings.storeProperties(file(), passwords);
  }
}
