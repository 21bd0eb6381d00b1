// Stands in for libvncviewer's ConnectionInfoBindings natives: facts about a live session, read
// from its RemoteSession (what the server sent and what was negotiated); "" for a closed session.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Function;

@Implements(ConnectionInfoBindings.class)
public class ShadowConnectionInfoBindings {

  private static String fact(SessionBindings.Session session, Function<RemoteSession, String> f) {
    RemoteSession remote = RemoteSession.of(session);
    return remote != null ? f.apply(remote) : "";
  }

  @Implementation
  protected static String getDesktopSize(SessionBindings.Session session) {
    return fact(session, RemoteSession::desktopSize);
  }

  @Implementation
  protected static String getProtoVersion(SessionBindings.Session session) {
    return fact(session, r -> r.protoVersion);
  }

  @Implementation
  protected static String getLastUsedEncoding(SessionBindings.Session session) {
    return fact(session, r -> r.lastEncoding);
  }

  @Implementation
  protected static String getLineSpeed(SessionBindings.Session session) {
    return fact(session, RemoteSession::lineSpeed);
  }

  @Implementation
  protected static String getSecurityDesc(SessionBindings.Session session) {
    return fact(session, r -> r.securityDesc);
  }

  @Implementation
  protected static String getConnectionType(SessionBindings.Session session) {
    return fact(session, RemoteSession::connectionType);
  }

  @Implementation
  protected static String getServerPixelFormat(SessionBindings.Session session) {
    return fact(session, r -> r.serverPixelFormat);
  }

  @Implementation
  protected static String isServerARD(SessionBindings.Session session) {
    return fact(session, RemoteSession::isServerArd);
  }

  @Implementation
  protected static String getDesktopName(SessionBindings.Session session) {
    return fact(session, r -> r.desktopName);
  }
}
