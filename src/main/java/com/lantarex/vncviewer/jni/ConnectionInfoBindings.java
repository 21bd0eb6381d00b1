package com.lantarex.vncviewer.jni;

public final class ConnectionInfoBindings {

  private ConnectionInfoBindings() {
  }

  /**
   * Facts about a live session, as text: the desktop size, the protocol version (empty or a
   * number such as "3.8"), the last encoding used, the line speed ("1200 kbps"), the security,
   * the connection type, the server's pixel format, whether the server is ARD ("true"/"false")
   * and the desktop name.
   */
  public static native String getDesktopSize(SessionBindings.Session session);

  public static native String getProtoVersion(SessionBindings.Session session);

  public static native String getLastUsedEncoding(SessionBindings.Session session);

  public static native String getLineSpeed(SessionBindings.Session session);

  public static native String getSecurityDesc(SessionBindings.Session session);

  public static native String getConnectionType(SessionBindings.Session session);

  public static native String getServerPixelFormat(SessionBindings.Session session);

  public static native String isServerARD(SessionBindings.Session session);

  public static native String getDesktopName(SessionBindings.Session session);
}
