// Stands in for libvncviewer's AuthkeyChoiceDlgBindings natives: keeps the factory. The served
// client authenticates with passwords only (no client certificates), so a session never raises
// this prompt and no token names one: choices are ignored.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AuthkeyChoiceDlgBindings.class)
public class ShadowAuthkeyChoiceDlgBindings {

  static volatile AuthkeyChoiceDlgBindings.AuthkeyChoiceDlgFactory factory;

  @Implementation
  protected static void setAuthkeyChoiceDlgFactory(
      AuthkeyChoiceDlgBindings.AuthkeyChoiceDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static void identityChosen(long token, boolean ok, String identity) {
    // No certificate choice is ever open.
  }
}
