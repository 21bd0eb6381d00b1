// Stands in for libvncviewer's InteractiveTextDlgBindings natives: keeps the factory. RFB through
// the served client has no server-defined login form, so a session never raises this prompt; a
// form raised through the factory (by a test, as the engine would) is a plain server form: every
// element shown and enabled, OK enabled, and its result is added to ShadowBindings.answers.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.TreeMap;

@Implements(InteractiveTextDlgBindings.class)
public class ShadowInteractiveTextDlgBindings {

  public static volatile InteractiveTextDlgBindings.InteractiveTextDlgFactory factory;

  @Implementation
  protected static void setInteractiveTextDlgFactory(
      InteractiveTextDlgBindings.InteractiveTextDlgFactory f) {
    factory = f;
  }

  @Implementation
  protected static boolean enableElement(long token, String id,
      InteractiveTextDlgBindings.UiResponses responses) {
    return true;
  }

  @Implementation
  protected static boolean showElement(long token, String id,
      InteractiveTextDlgBindings.UiResponses responses) {
    return true;
  }

  @Implementation
  protected static boolean enableOk(long token, InteractiveTextDlgBindings.UiResponses responses) {
    return true;
  }

  @Implementation
  protected static void promptResult(long token, boolean ok,
      InteractiveTextDlgBindings.UiResponses responses) {
    long handle = ReflectionHelpers.getField(responses, "token");
    ShadowBindings.answers.add("promptResult(" + token + ", " + ok + ", "
        + new TreeMap<>(ShadowUiResponses.RESPONSES.get(handle)) + ")");
  }
}
