/*
 * Native calls keyed either by an id or by a full identity string. The paired getters, such as
 * getCatchphrase and getCatchphraseFromIdentity, differ in which of the two they take.
 */
package com.lantarex.vncviewer.jni;

public final class IdBindings {

  private IdBindings() {
  }

  public static native String getFullIdentity(String id);

  public static native String getCatchphraseFromIdentity(String fullId);

  public static native String getCatchphrase(String id);

  public static native String getCanonicalAddress(String address);

  public static native void saveId(String id, String fullId);

  public static native void deleteId(String id);

  public static native void deleteExtraData(String id);

  public static native String getHexIdFromIdentity(String fullId);

  public static native String getHexId(String id);
}
