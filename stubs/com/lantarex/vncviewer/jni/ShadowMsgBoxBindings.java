// Stands in for libvncviewer's MsgBoxBindings natives: keeps the message-box factory a session
// reports a refused, unreachable or lost server through (RemoteSession); the answer closes the
// box and ends that session. The answer for a box no session holds (one a test raised through the
// factory, as the engine would) is added to ShadowBindings.answers.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MsgBoxBindings.class)
public class ShadowMsgBoxBindings {

  public static volatile MsgBoxBindings.MsgBoxFactory factory;

  @Implementation
  protected static void setMsgBoxFactory(MsgBoxBindings.MsgBoxFactory f) {
    factory = f;
  }

  @Implementation
  protected static void msgBoxResult(long token, boolean ok) {
    if (!RemoteSession.msgBoxAnswered(token)) {
      ShadowBindings.answers.add("msgBoxResult(" + token + ", " + ok + ")");
    }
  }
}
