// Stands in for libvncviewer's InteractiveTextDlgBindings natives: keeps the factory. RFB through
// the served client has no server-defined login form, so a session never raises this prompt and
// no token names one: its element and OK queries answer false and its results are ignored.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InteractiveTextDlgBindings.class)
public class ShadowInteractiveTextDlgBindings {

  static volatile InteractiveTextDlgBindings.InteractiveTextDlgFactory factory;

  @Implementation
  protected static void setInteractiveTextDlgFactory(
      InteractiveTextDlgBindings.InteractiveTextDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static boolean enableElement(long token, String id,
      InteractiveTextDlgBindings.UiResponses responses) {
    return false;
  }

  @Implementation
  protected static boolean showElement(long token, String id,
      InteractiveTextDlgBindings.UiResponses responses) {
    return false;
  }

  @Implementation
  protected static boolean enableOk(long token, InteractiveTextDlgBindings.UiResponses responses) {
    return false;
  }

  @Implementation
  protected static void promptResult(long token, boolean ok,
      InteractiveTextDlgBindings.UiResponses responses) {
    // No form is ever open.
  }
}
