// Stands in for libvncviewer's SecurityNotificationBindings native: keeps the notifier a session
// shows its security to once connected (RFB through the served client is never encrypted, so the
// notice is the insecure one; RemoteSession).
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SecurityNotificationBindings.class)
public class ShadowSecurityNotificationBindings {

  static volatile SecurityNotificationBindings.SecurityNotifier notifier;

  @Implementation
  protected static void setSecurityNotifier(SecurityNotificationBindings.SecurityNotifier n) {
    notifier = n;
  }
}
