// Stands in for libvncviewer's AuthkeyChoiceDlgBindings natives: keeps the factory. The served
// client authenticates with passwords only (no client certificates), so a session never raises
// this prompt; the choice for one raised through the factory (by a test, as the engine would) is
// added to ShadowBindings.answers.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AuthkeyChoiceDlgBindings.class)
public class ShadowAuthkeyChoiceDlgBindings {

  public static volatile AuthkeyChoiceDlgBindings.AuthkeyChoiceDlgFactory factory;

  @Implementation
  protected static void setAuthkeyChoiceDlgFactory(
      AuthkeyChoiceDlgBindings.AuthkeyChoiceDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static void identityChosen(long token, boolean ok, String identity) {
    ShadowBindings.answers.add("identityChosen(" + token + ", " + ok + ", " + identity + ")");
  }
}
