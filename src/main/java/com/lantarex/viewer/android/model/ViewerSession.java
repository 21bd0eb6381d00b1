/*
 * Holds one remote-desktop session. connect turns a ServerEntry into an option map and queues
 * native session creation. The other setters and input senders queue small runnables through
 * JniThreadHelper, and these runnables read this object's package-visible fields. The native side
 * calls back through the DesktopCallback and SessionCallback methods, which update cursor, size
 * and connection state and post listener notifications to the main looper. draw copies a scaled
 * framebuffer region into a bitmap under this object's lock, the same lock sessionClosed takes to
 * clear the session.
 */
package com.lantarex.viewer.android.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.Tracked;
import com.lantarex.viewer.android.app.util.ZoomedPoint;
import com.lantarex.viewer.android.ui.ThumbnailTarget;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.SessionBindings;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

public class ViewerSession
  implements Tracked, ThumbnailTarget, SessionBindings.DesktopCallback, SessionBindings.SessionCallback
{
  /**
   * Indexed by quality level 0 to 4. Index 4, Custom, is the only level that keeps the entry's own
   * encoding and color level.
   */
  private static String[] QUALITY_NAMES = { "Auto", "High", "Medium", "Low", "Custom" };
  private Context context = null;
  ViewerListener viewerListener = null;
  private ServerEntry serverEntry;
  private int unused = 0;
  /**
   * The native session handle. CreateSessionRunnable sets it, and sessionClosed sets it back to
   * null. Runnables and draw check it for null before using it.
   */
  SessionBindings.Session session;
  /**
   * The buffer returned by setScaleBufferSize right after creation; draw reads the scaled pixels
   * from it.
   */
  ByteBuffer pixelBuffer;
  /**
   * The desktop size stays zero until DesktopSizeRunnable runs. sessionClosed saves the session
   * only when both width and height are non-zero.
   */
  int width = 0;
  int height = 0;
  private Bitmap cursor = null;
  private int cursorX = 0;
  private int cursorY = 0;
  /**
   * True from connSuccess until sessionClosed. The focus, pointer and auto-reconnect runnables
   * send nothing while it is false.
   */
  boolean connected;
  private Date connectTime = null;
  private Date closeTime = null;
  /**
   * Maps option names to values and is handed to createSession. connect and setQuality fill it
   * before the session exists.
   */
  HashMap options = new HashMap();
  private int quality;
  private Handler handler = new Handler(Looper.getMainLooper());
  private boolean updateScreenshot = false;
  /**
   * Set by the first framebufferUpdateEnd and never cleared. Without it, sessionClosed skips
   * saving the session.
   */
  private boolean framebufferUpdated = false;
  
  public ViewerSession(Context context) {
    this.context = context;
  }

  public final SessionBindings.Session getSession() {
    return this.session;
  }

  public final void setFocus(boolean focused) {
    JniThreadHelper.runOnMainThread(new FocusRunnable(this, focused));
  }

  /**
   * Before the session exists, the choice goes into options: quality 2, for example, puts
   * Quality=Medium and ColorLevel=rgb222. Afterwards, QualityRunnable sets the same options on the
   * live session. quality must be 0 to 4.
   */
  public final void setQuality(int quality) {
    if (this.session == null) {
      this.options.put("Quality", QUALITY_NAMES[quality]);
      if (quality != 4)
        this.options.put("ColorLevel", "rgb222");
    } else {
      JniThreadHelper.runOnMainThread(new QualityRunnable(this, quality));
    }
    this.quality = quality;
  }

  public final int getQuality() {
    return this.quality;
  }

  public final void setViewerListener(ViewerListener viewerListener) {
    this.viewerListener = viewerListener;
  }

  /**
   * Gathers every option before queuing creation, because CreateSessionRunnable reads the options
   * map when it runs.
   */
  public final void connect(ServerEntry serverEntry) {
    this.serverEntry = serverEntry;
    String host = serverEntry.getHost();
    String userName = serverEntry.getUserName();
    String password = serverEntry.getPassword();
    boolean viewOnly = serverEntry.isViewOnly();
    int quality = serverEntry.getQuality();
    String preferredEncoding = serverEntry.getPreferredEncoding();
    String colorLevel = serverEntry.getColorLevel();
    String identity = serverEntry.getIdentity();
    String connMethod = serverEntry.getConnMethod();
    String metrics = serverEntry.getMetrics();
    if (userName != null)
      this.options.put("UserName", userName);
    if (!TextUtils.isEmpty(identity))
      this.options.put("Identity", identity);
    if (connMethod != null)
      this.options.put("ConnMethod", connMethod);
    // A Util.getLineageSdkVersion value from 1 to 8 turns off UDP RFB and the hosted direct offer.
    // Any other value leaves those options unset.
    int majorVersion = Util.getLineageSdkVersion();
    if (majorVersion > 0 && majorVersion < 9) {
      this.options.put("EnableUdpRfb", "False");
      this.options.put("_HostedDirectOffer", "0");
    }

    this.setQuality(quality);
    this.options.put("ViewOnly", viewOnly ? "true" : "false");
    this.options.put("Encryption", "PreferOn");
    this.options.put("KeepAliveInterval", "30");
    this.options.put("KeepAliveResponseTimeout", "30");
    this.options.put("UseLocalCursor", "true");
    if (serverEntry.getConnectTime() != null) {
      String connTime = serverEntry.getConnectTime().withZone(DateTimeZone.UTC).toString(ISODateTimeFormat.dateTime());
      this.options.put("ConnTime", connTime);
    }

    // Only Custom quality (4) takes the entry's preferred encoding and color level. Other levels
    // keep the rgb222 that setQuality stored.
    if (quality == 4) {
      if (preferredEncoding != null)
        this.options.put("PreferredEncoding", preferredEncoding);
      if (colorLevel != null)
        this.options.put("ColorLevel", colorLevel);
    }

    if (metrics != null)
      this.options.put("Metrics", metrics);
    // The password goes straight to createSession and is never put into options.
    JniThreadHelper.runOnMainThread(new CreateSessionRunnable(this, host, password));
  }

  public final void closeSession() {
    JniThreadHelper.runOnMainThread(new CloseSessionRunnable(this));
  }

  public final void sendPointerEvent(int buttonMask, ZoomedPoint zoomedPoint) {
    JniThreadHelper.runOnMainThread(new PointerEventRunnable(this, zoomedPoint, buttonMask));
  }

  public final void sendKey(boolean down, int key) {
    LogUtils.log(110, "TextInput", String.format("viewerSession.sendKey(%s, %d)", new Object[] { Boolean.toString(down), Integer.valueOf(key) }));
    JniThreadHelper.runOnMainThread(new KeyEventRunnable(this, down, key));
  }

  public final void setAutoReconnect(boolean enabled) {
    JniThreadHelper.runOnMainThread(new AutoReconnectRunnable(this, enabled));
  }

  @Override
  public final Bitmap.Config getConfig() {
      return Bitmap.Config.ARGB_8888;
  }

  /**
   * Holds this object's lock, so sessionClosed cannot clear the session mid-copy. The buffer is
   * rewound so copyPixelsFromBuffer reads from its start. That call throws if the buffer holds
   * fewer bytes than the ARGB_8888 bitmap needs, which is four per pixel.
   */
  @Override
  public final void draw(Bitmap bitmap, float zoom, Rect rect) {
    synchronized (this) {
      if (this.session != null) {
          Rect region = new Rect(rect);
          this.pixelBuffer.rewind();
          SessionBindings.copyScaledRegion(this.session, region.left, region.top, region.width(), region.height(), zoom);
          bitmap.copyPixelsFromBuffer(this.pixelBuffer);
      }
    }
  }

  @Override
  public final int getWidth() {
    return this.width;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  public final Bitmap getCursor() {
    return this.cursor;
  }

  public final int getCursorX() {
    return this.cursorX;
  }

  public final int getCursorY() {
    return this.cursorY;
  }

  /**
   * Zero before connSuccess. While connected it grows with the clock, and after sessionClosed it
   * stays fixed: a connect at 1000 ms and a close at 61000 ms gives 60000.
   */
  public final long getElapsedTime() {
    if (this.connectTime == null) {
        return 0L;
    }
    return this.closeTime == null ? new Date().getTime() - this.connectTime.getTime() : this.closeTime.getTime() - this.connectTime.getTime();
  }
  
  @Override
  public void connSuccess() {
      LogUtils.log(100, "ViewerSession", "connSuccess");
      this.connected = true;
      this.handler.post(new ConnectedRunnable(this));
      this.connectTime = Calendar.getInstance().getTime();
  }

  /**
   * Returns the first clip item coerced to text, or null when there is no clip or the clip has no
   * items.
   */
  @Override
  public String getClipboard() {
      LogUtils.log(110, "ViewerSession", "Get clipboard");
      ClipboardManager clipboardManager = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboardManager.hasPrimaryClip()) {
          ClipData clipData = clipboardManager.getPrimaryClip();
          if (clipData.getItemCount() > 0) {
              return clipData.getItemAt(0).coerceToText(this.context).toString();
          }
      }
      return null;
    }

    @Override
    public void setClipboard(String text) {
        LogUtils.log(110, "ViewerSession", "Set clipboard");
        ClipboardManager clipboardManager = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(new ClipData("Server text", new String[]{"text/plain"}, new ClipData.Item(text)));
    }

  @Override
  public void bell() {
      LogUtils.log(100, "ViewerSession", "bell");
  }

  /**
   * Objects that are not a Bitmap are ignored and leave the previous cursor and position
   * unchanged.
   */
  @Override
  public void setCursor(Object object, int x, int y) {
      LogUtils.log(110, "ViewerSession", "setCursor");
      if (object instanceof Bitmap) {
          this.cursor = (Bitmap)object;
          this.cursorX = x;
          this.cursorY = y;
          this.handler.post(new CursorChangedRunnable(this));
      }
    }

  @Override
  public void setDesktopSize(int w, int h) {
      LogUtils.log(100, "ViewerSession", "setDesktopSize: " + w + ", " + h);
      // Width and height change only when DesktopSizeRunnable runs, so getWidth and getHeight can
      // report the old size until then.
      this.handler.post(new DesktopSizeRunnable(this, w, h));
  }

  /**
   * Converts a size to edges: x=10, y=20, w=100, h=50 is reported as 10, 20, 110, 70. This method
   * and framebufferUpdateEnd call the listener directly on the calling thread, not through the
   * handler.
   */
  @Override
  public void drawRegion(int x, int y, int w, int h) {
      if (this.viewerListener != null)
        this.viewerListener.onRegion(x, y, x + w, y + h);
  }

  @Override
  public void framebufferUpdateEnd() {
      this.framebufferUpdated = true;
      if (this.viewerListener != null) {
          this.viewerListener.onFramebufferEnd();
      }
    }

  @Override
  public void sessionClosed(SessionBindings.Session session) {
      LogUtils.log(100, "ViewerSession", "sessionClosed");
      // The connect time is recorded and the entry synced, on the main looper, only when the
      // session had connected.
      if (this.connected) {
          new Handler(Looper.getMainLooper()).post(() -> {
              this.serverEntry.updateConnectTime();
              this.serverEntry.syncIfDirty();
          });
          this.connected = false;
      }
      this.closeTime = Calendar.getInstance().getTime();
      // Saves the session only when a desktop size is known and at least one framebuffer update
      // has finished.
      if (this.width != 0 && this.height != 0 && this.framebufferUpdated) {
          this.serverEntry.saveSession(session);
      }
      if (this.viewerListener != null) {
          this.handler.post(new SessionClosedRunnable(this));
      }
      // The session is cleared last, under the lock that draw holds, so a draw already in progress
      // finishes before the handle is dropped.
      synchronized(this) {
          this.session = null;
      }
    }

  public final boolean isConnected() {
    return this.connected;
  }

  public final void setViewOnly(boolean viewOnly) {
    JniThreadHelper.runOnMainThread(new ViewOnlyRunnable(this, viewOnly));
  }

  public final void setUpdateScreenshot(boolean updateScreenshot) {
    this.updateScreenshot = updateScreenshot;
  }

  public static String qualityName(int quality) {
    return QUALITY_NAMES[quality];
  }

  /**
   * The match is exact and case-sensitive. A null or unknown name returns 0, Auto.
   */
  public static int qualityIndex(String name) {
    for (int i = 0; i < QUALITY_NAMES.length; i++) {
      if (QUALITY_NAMES[i].equals(name))
        return i;
    }
    return 0;
  }
}
