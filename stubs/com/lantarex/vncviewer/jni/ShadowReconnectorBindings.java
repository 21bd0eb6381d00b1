// Stands in for libvncviewer's ReconnectorBindings native: keeps the reconnect-dialog factory a
// session shows while it reconnects after a dropped connection (RemoteSession; option
// AutoReconnect, on unless "false").
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReconnectorBindings.class)
public class ShadowReconnectorBindings {

  static volatile ReconnectorBindings.DlgFactory factory;

  @Implementation
  protected static void setDlgFactory(ReconnectorBindings.DlgFactory f) {
    factory = f;
  }
}
