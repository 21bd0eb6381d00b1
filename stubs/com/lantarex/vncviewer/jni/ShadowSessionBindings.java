// Stands in for libvncviewer's SessionBindings natives: the remote session, handed on to the
// served VNC client com.shinyhut:vernacular through RemoteSession (one per createSession).
// Calls on a session that is closed or unknown do nothing.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;

@Implements(SessionBindings.class)
public class ShadowSessionBindings {

  /** Runs on the JNI thread; the callbacks are posted to its looper. */
  @Implementation
  protected static SessionBindings.Session createSession(
      SessionBindings.SessionCallback sessionCallback,
      SessionBindings.DesktopCallback desktopCallback, String serverAddr, String encStr,
      Map ssOptions) {
    return RemoteSession.open(sessionCallback, desktopCallback, serverAddr, encStr, ssOptions);
  }

  @Implementation
  protected static void closeSession(SessionBindings.Session session) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.close();
    }
  }

  @Implementation
  protected static void setOption(SessionBindings.Session session, String key, String value) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.setOption(key, value);
    }
  }

  @Implementation
  protected static void applyOptions(SessionBindings.Session session) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.applyOptions();
    }
  }

  @Implementation
  protected static void pointerEvent(SessionBindings.Session session, int x, int y,
      int buttonMask) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.pointer(x, y, buttonMask);
    }
  }

  @Implementation
  protected static void wheelEvent(SessionBindings.Session session, int horizAmount,
      int vertAmount) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.wheel(horizAmount, vertAmount);
    }
  }

  @Implementation
  protected static void keyDownEvent(SessionBindings.Session session, long downTime,
      int keysym) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.key(keysym, true);
    }
  }

  @Implementation
  protected static void keyUpEvent(SessionBindings.Session session, int keysym) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.key(keysym, false);
    }
  }

  @Implementation
  protected static void focusEvent(SessionBindings.Session session, boolean focused) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.focus(focused);
    }
  }

  /** Stores a thumbnail of the last frame as the record's thumb (saved by SyncMgrBindings.save). */
  @Implementation
  protected static void saveScreenshotToServerRec(SessionBindings.Session session,
      ServerRecBindings serverRec) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null && serverRec != null) {
      android.graphics.Bitmap thumb = remote.thumbnail();
      if (thumb != null) {
        serverRec.setThumb(thumb);
      }
    }
  }

  /** Called on the draw thread: (destX, destY, ...) is the source rectangle in desktop pixels. */
  @Implementation
  protected static void copyScaledRegion(SessionBindings.Session session, int destX, int destY,
      int destScaledWidth, int destScaledHeight, float scale) {
    RemoteSession remote = RemoteSession.of(session);
    if (remote != null) {
      remote.copyScaledRegion(destX, destY, destScaledWidth, destScaledHeight, scale);
    }
  }

  @Implementation
  protected static ByteBuffer setScaleBufferSize(SessionBindings.Session session,
      int maxScaledWidth, int maxScaledHeight) {
    RemoteSession remote = RemoteSession.of(session);
    return remote != null ? remote.setScaleBufferSize(maxScaledWidth, maxScaledHeight)
        : RemoteSession.newScaleBuffer(maxScaledWidth, maxScaledHeight);
  }
}
