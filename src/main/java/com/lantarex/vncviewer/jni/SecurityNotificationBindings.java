/*
 * Registers a notifier that native code calls to show a title and text on a session for periodMs
 * milliseconds.
 */
package com.lantarex.vncviewer.jni;

public final class SecurityNotificationBindings {

  public interface SecurityNotifier {
    String SECURE_BG_TEXT = "StripesTileGreen";
    String INSECURE_BG_TEXT = "StripesTileRed";
    void show(SessionBindings.Session session, String title, String text, int periodMs);
  }

  private SecurityNotificationBindings() {
  }

  public static native void setSecurityNotifier(SecurityNotifier notifier);

}
