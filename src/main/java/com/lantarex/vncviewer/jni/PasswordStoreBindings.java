/*
 * Native store of passwords keyed by a server string. The flag passed to removeAll is forwarded to
 * the native side unchanged.
 */
package com.lantarex.vncviewer.jni;

public final class PasswordStoreBindings {

  private PasswordStoreBindings() {
  }

  public static native String load(String server);

  public static native void save(String server, String password);

  public static native void remove(String server);

  public static native void removeAll(boolean permanentToo);
}
