// Stands in for libvncviewer's StatusNotificationBindings native: keeps the notifier a session
// reports its progress to ("Connecting to ...", "Preparing desktop"; RemoteSession).
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StatusNotificationBindings.class)
public class ShadowStatusNotificationBindings {

  static volatile StatusNotificationBindings.StatusNotifier notifier;

  @Implementation
  protected static void setStatusNotifier(StatusNotificationBindings.StatusNotifier sn) {
    notifier = sn;
  }
}
