// Stands in for libvncviewer's remote session, the engine behind SessionBindings and
// ConnectionInfoBindings: one RemoteSession per createSession. The RFB work is handed to the
// served VNC client library com.shinyhut:vernacular (version and security negotiation, the VNC
// password, ServerInit, pixel formats and the decoders), driven from a worker thread of this
// session; it keeps the latest frame and posts every callback to the looper of the thread
// createSession ran on (the JNI thread), never inside the call that caused it. Prompts go through
// the factories registered with PasswdDlgBindings, MsgBoxBindings and ReconnectorBindings, and the
// answers come back by token (passwdResult, msgBoxResult).
// The password: vernacular asks its password supplier only once the server has chosen VNC
// authentication and sent its challenge; the supplier then blocks the worker thread, with the
// connection held open, until passwdResult answers the prompt raised on the JNI thread.
package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.shinyhut.vernacular.client.VernacularConfig;
import com.shinyhut.vernacular.client.VncSession;
import com.shinyhut.vernacular.client.exceptions.AuthenticationFailedException;
import com.shinyhut.vernacular.client.exceptions.HandshakingFailedException;
import com.shinyhut.vernacular.client.exceptions.NoSupportedSecurityTypesException;
import com.shinyhut.vernacular.client.exceptions.UnexpectedVncException;
import com.shinyhut.vernacular.client.exceptions.UnknownMessageTypeException;
import com.shinyhut.vernacular.client.exceptions.UnsupportedProtocolVersionException;
import com.shinyhut.vernacular.client.exceptions.VncException;
import com.shinyhut.vernacular.client.rendering.ColorDepth;
import com.shinyhut.vernacular.client.rendering.renderers.CopyRectRenderer;
import com.shinyhut.vernacular.client.rendering.renderers.CursorRenderer;
import com.shinyhut.vernacular.client.rendering.renderers.HextileRenderer;
import com.shinyhut.vernacular.client.rendering.renderers.PixelDecoder;
import com.shinyhut.vernacular.client.rendering.renderers.RRERenderer;
import com.shinyhut.vernacular.client.rendering.renderers.RawRenderer;
import com.shinyhut.vernacular.client.rendering.renderers.Renderer;
import com.shinyhut.vernacular.client.rendering.renderers.ZLibRenderer;
import com.shinyhut.vernacular.protocol.auth.MsLogon2AuthenticationHandler;
import com.shinyhut.vernacular.protocol.auth.NoSecurityHandler;
import com.shinyhut.vernacular.protocol.auth.SecurityHandler;
import com.shinyhut.vernacular.protocol.handshaking.ProtocolVersionNegotiator;
import com.shinyhut.vernacular.protocol.handshaking.SecurityTypeNegotiator;
import com.shinyhut.vernacular.protocol.initialization.Initializer;
import com.shinyhut.vernacular.protocol.messages.Bell;
import com.shinyhut.vernacular.protocol.messages.ClientCutText;
import com.shinyhut.vernacular.protocol.messages.ColorMapEntry;
import com.shinyhut.vernacular.protocol.messages.Encodable;
import com.shinyhut.vernacular.protocol.messages.Encoding;
import com.shinyhut.vernacular.protocol.messages.FramebufferUpdate;
import com.shinyhut.vernacular.protocol.messages.FramebufferUpdateRequest;
import com.shinyhut.vernacular.protocol.messages.KeyEvent;
import com.shinyhut.vernacular.protocol.messages.PixelFormat;
import com.shinyhut.vernacular.protocol.messages.PointerEvent;
import com.shinyhut.vernacular.protocol.messages.ProtocolVersion;
import com.shinyhut.vernacular.protocol.messages.Rectangle;
import com.shinyhut.vernacular.protocol.messages.SecurityResult;
import com.shinyhut.vernacular.protocol.messages.ServerCutText;
import com.shinyhut.vernacular.protocol.messages.ServerInit;
import com.shinyhut.vernacular.protocol.messages.SetColorMapEntries;
import com.shinyhut.vernacular.protocol.messages.SetPixelFormat;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class RemoteSession implements Runnable {

  private static final int CONNECT_TIMEOUT_MS = 15000;
  private static final int RECONNECT_TRIES = 5;
  private static final int RECONNECT_DELAY_MS = 1000;
  private static final int CLIPBOARD_POLL_MS = 1000;
  /** The longer side of a record's thumbnail. */
  private static final int THUMB_SIZE = 320;

  /** Session and dialog tokens. */
  private static final AtomicLong TOKENS = new AtomicLong();
  private static final Map<SessionBindings.Session, RemoteSession> SESSIONS =
      new ConcurrentHashMap<>();
  /** Open prompts (password dialogs, message boxes) by token. */
  private static final Map<Long, RemoteSession> PROMPTS = new ConcurrentHashMap<>();

  final SessionBindings.Session session;
  private final SessionBindings.SessionCallback sessionCallback;
  private final SessionBindings.DesktopCallback desktop;
  private final Handler jni;
  private final String serverAddr;
  private final Map<String, String> options = new ConcurrentHashMap<>();
  private final Thread worker;
  /** Writes to the server in call order, and ticks the clipboard check. */
  private final ScheduledExecutorService sender;

  private volatile boolean closing;
  private final AtomicBoolean closeReported = new AtomicBoolean();

  // The connection; replaced on every (re)connect.
  private volatile Socket socket;
  private volatile VncSession vnc;
  private volatile OutputStream out;
  private CountingInputStream counted;
  private final Map<BigInteger, ColorMapEntry> colorMap = new ConcurrentHashMap<>();
  private Map<Encoding, Renderer> renderers;
  private CursorRenderer cursorRenderer;
  private ColorDepth depth;
  private volatile ColorDepth pendingDepth;

  // The password: the stored one until the server refuses it, then the one typed in.
  private volatile String password;
  private boolean passwordRefused;
  private String refusal;
  private boolean typed;
  private volatile CompletableFuture<String[]> answer;

  // Dialogs; touched on the JNI thread only.
  private PasswdDlgBindings.PasswdDlg passwdDlg;
  private MsgBoxBindings.MsgBox msgBox;
  private ReconnectorBindings.ReconnectDlg reconnectDlg;

  // The latest frame (0xRRGGBB ints); the worker draws into it, the draw thread reads it.
  private final Object frameLock = new Object();
  private volatile BufferedImage frame;
  private ByteBuffer scaleBuffer;
  /** Where Bitmap takes each channel from in the scale buffer (pixelLayout); read once. */
  private int[] layout;
  private int scaleWidth;
  private int scaleHeight;

  // Input state.
  private int pointerX;
  private int pointerY;
  private int buttonMask;
  private final Set<Integer> keysDown = new HashSet<>();
  /** The text both sides' clipboards last agreed on. */
  private volatile String clipboard;
  private boolean clipboardTicking;

  // Facts for ConnectionInfoBindings.
  volatile String serverVersion = "";
  volatile String protoVersion = "";
  volatile String desktopName = "";
  volatile String securityDesc = "";
  volatile String lastEncoding = "";
  volatile String serverPixelFormat = "";
  private volatile long updateBytes;
  private volatile long updateNanos;

  private RemoteSession(SessionBindings.SessionCallback sessionCallback,
      SessionBindings.DesktopCallback desktop, String serverAddr, String password,
      Map<?, ?> ssOptions, Looper looper) {
    long token = TOKENS.incrementAndGet();
    this.session = new SessionBindings.Session(token);
    this.sessionCallback = sessionCallback;
    this.desktop = desktop;
    this.serverAddr = serverAddr != null ? serverAddr.trim() : "";
    this.password = password;
    this.jni = new Handler(looper);
    if (ssOptions != null) {
      for (Map.Entry<?, ?> e : ssOptions.entrySet()) {
        if (e.getKey() != null && e.getValue() != null) {
          options.put(e.getKey().toString(), e.getValue().toString());
        }
      }
    }
    this.worker = new Thread(this, "vnc-session-" + token);
    this.worker.setDaemon(true);
    this.sender = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "vnc-send-" + token);
      t.setDaemon(true);
      return t;
    });
  }

  static SessionBindings.Session open(SessionBindings.SessionCallback sessionCallback,
      SessionBindings.DesktopCallback desktop, String serverAddr, String password,
      Map<?, ?> ssOptions) {
    Looper looper = Looper.myLooper();
    RemoteSession remote = new RemoteSession(sessionCallback, desktop, serverAddr, password,
        ssOptions, looper != null ? looper : Looper.getMainLooper());
    SESSIONS.put(remote.session, remote);
    remote.worker.start();
    return remote.session;
  }

  static RemoteSession of(SessionBindings.Session session) {
    return session != null ? SESSIONS.get(session) : null;
  }

  /**
   * passwdResult: ok=false refuses to give a password and ends the session. False when no
   * session's prompt has that token.
   */
  static boolean passwordAnswered(long token, boolean ok, String user, String password) {
    RemoteSession remote = PROMPTS.remove(token);
    if (remote != null && remote.answer != null) {
      remote.answer.complete(ok ? new String[] {user, password != null ? password : ""} : null);
    }
    return remote != null;
  }

  /**
   * msgBoxResult: the box is closed and the session ends. False when no session's box has that
   * token.
   */
  static boolean msgBoxAnswered(long token) {
    RemoteSession remote = PROMPTS.remove(token);
    if (remote != null) {
      remote.jni.post(() -> {
        if (remote.msgBox != null) {
          remote.msgBox.close();
          remote.msgBox = null;
        }
        remote.reportClosed();
      });
    }
    return remote != null;
  }

  // ---- the worker thread ----

  @Override
  public void run() {
    boolean wasConnected = false;
    int reconnects = 0;
    while (!closing && !engineGone()) {
      try {
        connect();
        if (reconnects > 0) {
          // Back again: the reconnect dialog is concealed (it is closed with the session).
          jni.post(() -> {
            if (reconnectDlg != null) {
              reconnectDlg.hide();
            }
          });
        }
        reconnects = 0;
        wasConnected = true;
        serve();
      } catch (Exception e) {
        closeSocket();
        if (closing || engineGone()) {
          break;
        }
        Cancelled cancelled = cause(e, Cancelled.class);
        if (cancelled != null) {
          // The password prompt was refused, or there is none to ask.
          if (cancelled.getMessage() != null) {
            fail(cancelled.getMessage());
          } else {
            jni.post(this::reportClosed);
          }
          break;
        }
        if (cause(e, AuthenticationFailedException.class) != null) {
          // A wrong password: ask again on a new connection.
          passwordRefused = true;
          refusal = describe(e);
          continue;
        }
        if (wasConnected && reconnects < RECONNECT_TRIES
            && !"false".equalsIgnoreCase(options.get("AutoReconnect"))) {
          if (reconnects++ == 0) {
            String lost = "Connection lost (" + describe(e) + "), reconnecting";
            jni.post(() -> {
              ReconnectorBindings.DlgFactory factory = ShadowReconnectorBindings.factory;
              if (reconnectDlg == null && factory != null && !closeReported.get() && !engineGone()) {
                reconnectDlg = factory.createReconnectDlg(session);
              }
              if (reconnectDlg != null && !closeReported.get()) {
                reconnectDlg.show(lost, serverAddr);
              }
            });
          }
          try {
            Thread.sleep(RECONNECT_DELAY_MS);
          } catch (InterruptedException ie) {
            break;
          }
          continue;
        }
        fail(describe(e));
        break;
      }
    }
  }

  private void connect() throws IOException, VncException {
    String host = serverAddr;
    int port = 5900;
    String rest = "";
    if (host.startsWith("[") && host.indexOf(']') > 0) {
      rest = host.substring(host.indexOf(']') + 1);
      host = host.substring(1, host.indexOf(']'));
    } else if (host.indexOf(':') >= 0) {
      rest = host.substring(host.indexOf(':'));
      host = host.substring(0, host.indexOf(':'));
    }
    try {
      if (rest.startsWith("::")) {
        port = Integer.parseInt(rest.substring(2));
      } else if (rest.startsWith(":")) {
        int display = Integer.parseInt(rest.substring(1));
        port = display < 100 ? 5900 + display : display;
      }
    } catch (NumberFormatException e) {
      throw new UnknownHostException("not a VNC address: " + serverAddr);
    }
    status("Connecting to " + serverAddr);
    Socket s = new Socket();
    socket = s;
    if (closing) {
      throw new IOException("closed");
    }
    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
    s.setTcpNoDelay(true);
    CountingInputStream in = new CountingInputStream(new BufferedInputStream(s.getInputStream()));
    // The server's own version line (vernacular keeps only the version it settles on).
    byte[] version = new byte[12];
    in.mark(version.length);
    new DataInputStream(in).readFully(version);
    in.reset();
    serverVersion = new String(version, StandardCharsets.US_ASCII).trim();

    VernacularConfig config = new VernacularConfig();
    config.setShared(true);
    config.setColorDepth(depth = colorDepth());
    config.setUseLocalMousePointer("true".equalsIgnoreCase(options.get("UseLocalCursor")));
    config.setUsernameSupplier(() -> options.getOrDefault("UserName", ""));
    config.setPasswordSupplier(this::password);
    VncSession v = new VncSession(config, in, s.getOutputStream());
    new ProtocolVersionNegotiator().negotiate(v);
    SecurityHandler security = new SecurityTypeNegotiator().negotiate(v);
    SecurityResult result = security.authenticate(v);
    if (!result.isSuccess()) {
      throw new AuthenticationFailedException(result.getErrorMessage() != null
          ? result.getErrorMessage() : "Authentication failure");
    }
    if (typed) {
      // The server took the password typed in: offer it to the credentials store.
      typed = false;
      String user = options.getOrDefault("UserName", "");
      String pw = password;
      jni.post(() -> {
        SaveCredentialsBindings.CredentialsStore store = ShadowSaveCredentialsBindings.store;
        if (store != null && !closeReported.get() && !engineGone()) {
          store.saveCredentials(session, user, pw);
        }
      });
    }
    securityDesc = "unencrypted, " + (security instanceof NoSecurityHandler ? "no authentication"
        : security instanceof MsLogon2AuthenticationHandler ? "MS-Logon II" : "VNC password");
    status("Preparing desktop");
    new Initializer().initialise(v);

    ServerInit init = v.getServerInit();
    ProtocolVersion proto = v.getProtocolVersion();
    protoVersion = proto.getMajor() + "." + proto.getMinor();
    desktopName = init.getName() != null ? init.getName() : "";
    serverPixelFormat = describe(init.getPixelFormat());
    makeRenderers(v.getPixelFormat());
    int width = v.getFramebufferWidth();
    int height = v.getFramebufferHeight();
    resize(width, height);
    counted = in;
    vnc = v;
    out = s.getOutputStream();
    post(() -> {
      desktop.connSuccess();
      desktop.setDesktopSize(width, height);
      SecurityNotificationBindings.SecurityNotifier notifier = ShadowSecurityNotificationBindings.notifier;
      if (notifier != null) {
        notifier.show(session, SecurityNotificationBindings.SecurityNotifier.INSECURE_BG_TEXT,
            securityDesc, 5000);
      }
      if (!clipboardTicking) {
        clipboardTicking = true;
        tick(() -> jni.post(this::checkClipboard), CLIPBOARD_POLL_MS);
      }
    });
    send(new FramebufferUpdateRequest(false, 0, 0, width, height));
  }

  /** Vernacular's password supplier, on the worker thread. */
  private String password() {
    if (password != null && !passwordRefused) {
      return password;
    }
    long token = TOKENS.incrementAndGet();
    CompletableFuture<String[]> f = new CompletableFuture<>();
    answer = f;
    PROMPTS.put(token, this);
    String refused = refusal;
    jni.post(() -> {
      PasswdDlgBindings.PasswdDlgFactory factory = ShadowPasswdDlgBindings.factory;
      if (closeReported.get() || engineGone()) {
        f.complete(null);
      } else if (factory == null) {
        f.completeExceptionally(new Cancelled(
            "The server needs a password and there is no prompt to ask for it"));
      } else {
        passwdDlg = factory.createPasswdDlg(session, token, serverAddr);
        if (passwdDlg != null) {
          // The server, and why the last password was refused (none the first time).
          passwdDlg.getUserPasswd(serverAddr, refused, "Username", true, "Password", null, "");
        }
      }
    });
    String[] given;
    try {
      given = f.get();
    } catch (InterruptedException e) {
      given = null;
    } catch (ExecutionException e) {
      throw (Cancelled) e.getCause();
    } finally {
      PROMPTS.remove(token);
      answer = null;
      jni.post(() -> {
        if (passwdDlg != null) {
          passwdDlg.close();
          passwdDlg = null;
        }
      });
    }
    if (given == null) {
      throw new Cancelled(null);
    }
    password = given[1];
    passwordRefused = false;
    typed = true;
    return password;
  }

  /** Reads the server's messages until the connection ends. */
  private void serve() throws IOException, VncException {
    PushbackInputStream in = new PushbackInputStream(counted);
    while (!closing) {
      int type = in.read();
      if (type < 0) {
        throw new EOFException("The server closed the connection");
      }
      in.unread(type);
      switch (type) {
        case 0:
          update(in);
          break;
        case 1:
          SetColorMapEntries entries = SetColorMapEntries.decode(in);
          for (int i = 0; i < entries.getColors().size(); i++) {
            colorMap.put(BigInteger.valueOf(entries.getFirstColor() + i), entries.getColors().get(i));
          }
          break;
        case 2:
          Bell.decode(in);
          post(desktop::bell);
          break;
        case 3:
          String text = ServerCutText.decode(in).getText();
          clipboard = text;
          post(() -> desktop.setClipboard(text));
          break;
        default:
          throw new UnknownMessageTypeException(type);
      }
    }
  }

  private void update(InputStream in) throws IOException, VncException {
    long start = System.nanoTime();
    long before = counted.count;
    FramebufferUpdate update = FramebufferUpdate.decode(in);
    List<int[]> changed = new ArrayList<>();
    for (int i = 0; i < update.getNumberOfRectangles(); i++) {
      Rectangle r = Rectangle.decode(in);
      if (r.getEncoding() == Encoding.DESKTOP_SIZE) {
        int w = r.getWidth();
        int h = r.getHeight();
        vnc.setFramebufferWidth(w);
        vnc.setFramebufferHeight(h);
        resize(w, h);
        post(() -> desktop.setDesktopSize(w, h));
      } else if (r.getEncoding() == Encoding.CURSOR) {
        cursor(r, in);
      } else {
        Renderer renderer = renderers.get(r.getEncoding());
        if (renderer == null) {
          throw new UnexpectedVncException(new IOException("unrequested encoding " + r.getEncoding()));
        }
        renderer.render(in, frame, r);
        lastEncoding = encodingName(r.getEncoding());
        changed.add(new int[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()});
      }
    }
    updateBytes += counted.count - before;
    updateNanos += System.nanoTime() - start;
    post(() -> {
      for (int[] c : changed) {
        desktop.drawRegion(c[0], c[1], c[2], c[3]);
      }
      desktop.framebufferUpdateEnd();
    });
    // A new pixel format (applyOptions) starts between two updates, as no request is pending.
    boolean incremental = true;
    ColorDepth next = pendingDepth;
    pendingDepth = null;
    if (next != null && next != depth) {
      depth = next;
      PixelFormat format = pixelFormat(next);
      send(new SetPixelFormat(format));
      vnc.setPixelFormat(format);
      makeRenderers(format);
      incremental = false;
    }
    send(new FramebufferUpdateRequest(incremental, 0, 0, vnc.getFramebufferWidth(),
        vnc.getFramebufferHeight()));
  }

  private void cursor(Rectangle r, InputStream in) throws VncException {
    int w = r.getWidth();
    int h = r.getHeight();
    Bitmap bitmap;
    if (w <= 0 || h <= 0) {
      // An empty cursor (no pixel data follows): the pointer is hidden.
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    } else {
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      cursorRenderer.render(in, image, r);
      bitmap = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h,
          Bitmap.Config.ARGB_8888);
    }
    post(() -> desktop.setCursor(bitmap, r.getX(), r.getY()));
  }

  private void makeRenderers(PixelFormat format) {
    PixelDecoder decoder = new PixelDecoder(colorMap);
    RawRenderer raw = new RawRenderer(decoder, format);
    Map<Encoding, Renderer> map = new EnumMap<>(Encoding.class);
    map.put(Encoding.RAW, raw);
    map.put(Encoding.COPYRECT, new CopyRectRenderer());
    map.put(Encoding.RRE, new RRERenderer(decoder, format));
    map.put(Encoding.HEXTILE, new HextileRenderer(raw, decoder, format));
    map.put(Encoding.ZLIB, new ZLibRenderer(raw));
    renderers = map;
    cursorRenderer = new CursorRenderer(raw);
  }

  private void resize(int width, int height) {
    synchronized (frameLock) {
      BufferedImage old = frame;
      if (old != null && old.getWidth() == width && old.getHeight() == height) {
        return;
      }
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      if (old != null) {
        image.getRaster().setRect(old.getRaster());
      }
      frame = image;
    }
  }

  // ---- calls from the app (JNI thread, draw thread) ----

  void close() {
    closing = true;
    CompletableFuture<String[]> a = answer;
    if (a != null) {
      a.complete(null);
    }
    PROMPTS.values().removeIf(r -> r == this);
    closeSocket();
    worker.interrupt();
    jni.post(() -> {
      if (passwdDlg != null) {
        passwdDlg.close();
        passwdDlg = null;
      }
      if (msgBox != null) {
        msgBox.close();
        msgBox = null;
      }
      if (reconnectDlg != null) {
        reconnectDlg.close();
        reconnectDlg = null;
      }
      reportClosed();
    });
  }

  void setOption(String key, String value) {
    if (key == null) {
      return;
    }
    if (value == null) {
      options.remove(key);
    } else {
      options.put(key, value);
    }
  }

  /**
   * A new pixel format waits for the end of the next update (see update); a small full update
   * asked for now makes that come at once, also when nothing on the desktop changes.
   */
  void applyOptions() {
    pendingDepth = colorDepth();
    send(new FramebufferUpdateRequest(false, 0, 0, 1, 1));
  }

  private boolean viewOnly() {
    return "true".equalsIgnoreCase(options.get("ViewOnly"));
  }

  void pointer(int x, int y, int mask) {
    pointerX = x;
    pointerY = y;
    buttonMask = mask;
    if (!viewOnly()) {
      send(new PointerEvent(x, y, buttons(mask)));
    }
  }

  /** Wheel steps as presses and releases of buttons 4/5 (up/down) and 6/7 (left/right). */
  void wheel(int horizontal, int vertical) {
    if (viewOnly()) {
      return;
    }
    for (int i = 0; i < Math.abs(vertical); i++) {
      click(vertical < 0 ? SymbolBindings.BUTTON_WHEEL_UP : SymbolBindings.BUTTON_WHEEL_DOWN);
    }
    for (int i = 0; i < Math.abs(horizontal); i++) {
      click(horizontal < 0 ? SymbolBindings.BUTTON_WHEEL_LEFT : SymbolBindings.BUTTON_WHEEL_RIGHT);
    }
  }

  private void click(int button) {
    send(new PointerEvent(pointerX, pointerY, buttons(buttonMask | button)));
    send(new PointerEvent(pointerX, pointerY, buttons(buttonMask)));
  }

  private static List<Boolean> buttons(int mask) {
    List<Boolean> list = new ArrayList<>();
    for (int i = 0; i < 8; i++) {
      list.add((mask & (1 << i)) != 0);
    }
    return list;
  }

  void key(int keysym, boolean down) {
    if (viewOnly()) {
      return;
    }
    synchronized (keysDown) {
      if (down) {
        keysDown.add(keysym);
      } else {
        keysDown.remove(keysym);
      }
    }
    send(new KeyEvent(keysym, down));
  }

  /** Losing focus releases the keys still held; gaining it offers the local clipboard. */
  void focus(boolean focused) {
    if (focused) {
      jni.post(this::checkClipboard);
      return;
    }
    synchronized (keysDown) {
      for (int keysym : keysDown) {
        send(new KeyEvent(keysym, false));
      }
      keysDown.clear();
    }
  }

  /** On the JNI thread: sends the app's clipboard when it holds new text. */
  private void checkClipboard() {
    if (closeReported.get() || out == null || viewOnly()) {
      return;
    }
    String text = desktop.getClipboard();
    if (text != null && !text.equals(clipboard)) {
      clipboard = text;
      send(new ClientCutText(text));
    }
  }

  ByteBuffer setScaleBufferSize(int maxWidth, int maxHeight) {
    ByteBuffer buffer = newScaleBuffer(maxWidth, maxHeight);
    synchronized (frameLock) {
      scaleBuffer = buffer;
      scaleWidth = maxWidth;
      scaleHeight = maxHeight;
    }
    return buffer;
  }

  static ByteBuffer newScaleBuffer(int maxWidth, int maxHeight) {
    return ByteBuffer.allocateDirect(Math.max(1, maxWidth * maxHeight * 4));
  }

  /**
   * Scales the source rectangle (x, y, w, h) of the latest frame by scale (a box filter) into the
   * scale buffer from its start, rows scaleWidth pixels apart, in the layout that
   * Bitmap.copyPixelsFromBuffer reads (see pixelLayout).
   */
  void copyScaledRegion(int x, int y, int w, int h, float scale) {
    if (layout == null) {
      layout = pixelLayout();
    }
    synchronized (frameLock) {
      BufferedImage f = frame;
      if (f == null || scaleBuffer == null || scale <= 0) {
        return;
      }
      int outW = Math.min(scaleWidth, (int) Math.ceil(w * scale));
      int outH = Math.min(scaleHeight, (int) Math.ceil(h * scale));
      int[] scaled = scale(f, x, y, w, h, scale, outW, outH);
      for (int oy = 0; oy < outH; oy++) {
        for (int ox = 0; ox < outW; ox++) {
          int argb = scaled[oy * outW + ox];
          int at = (oy * scaleWidth + ox) * 4;
          for (int c = 0; c < 4; c++) {
            scaleBuffer.put(at + layout[c], (byte) (argb >>> (24 - 8 * c)));
          }
        }
      }
    }
  }

  /** The last frame scaled down to a thumbnail, or null before the first frame. */
  Bitmap thumbnail() {
    synchronized (frameLock) {
      BufferedImage f = frame;
      if (f == null) {
        return null;
      }
      int w = f.getWidth();
      int h = f.getHeight();
      float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(w, h));
      int outW = Math.max(1, Math.round(w * scale));
      int outH = Math.max(1, Math.round(h * scale));
      return Bitmap.createBitmap(scale(f, 0, 0, w, h, scale, outW, outH), outW, outH,
          Bitmap.Config.ARGB_8888);
    }
  }

  /** Opaque ARGB pixels of (x, y, w, h) scaled by scale, each the mean of its source block. */
  private static int[] scale(BufferedImage f, int x, int y, int w, int h, float scale,
      int outW, int outH) {
    int[] src = ((DataBufferInt) f.getRaster().getDataBuffer()).getData();
    int fw = f.getWidth();
    int fh = f.getHeight();
    int[] result = new int[outW * outH];
    for (int oy = 0; oy < outH; oy++) {
      int sy0 = Math.max(0, y + (int) (oy / scale));
      int sy1 = Math.min(Math.min(fh, y + h), Math.max(sy0 + 1, y + (int) ((oy + 1) / scale)));
      for (int ox = 0; ox < outW; ox++) {
        int sx0 = Math.max(0, x + (int) (ox / scale));
        int sx1 = Math.min(Math.min(fw, x + w), Math.max(sx0 + 1, x + (int) ((ox + 1) / scale)));
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        for (int sy = sy0; sy < sy1; sy++) {
          for (int sx = sx0; sx < sx1; sx++) {
            int p = src[sy * fw + sx];
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
            n++;
          }
        }
        result[oy * outW + ox] = n == 0 ? 0xff000000
            : 0xff000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
      }
    }
    return result;
  }

  /**
   * The byte offsets of alpha, red, green and blue within a pixel as Bitmap.copyPixelsFromBuffer
   * reads it from a buffer of the scale buffer's byte order. It depends on the graphics in use
   * (RGBA or BGRA bytes, or ARGB ints), so it is read off a pixel of a known colour copied out.
   */
  private static int[] pixelLayout() {
    Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    probe.setPixel(0, 0, 0xff804020);
    ByteBuffer bytes = newScaleBuffer(1, 1);
    probe.copyPixelsToBuffer(bytes);
    int[] layout = {0, 1, 2, 3};
    for (int c = 0; c < 4; c++) {
      for (int i = 0; i < 4; i++) {
        if ((bytes.get(i) & 0xff) == (0xff804020 >>> (24 - 8 * c) & 0xff)) {
          layout[c] = i;
        }
      }
    }
    return layout;
  }

  // ---- facts ----

  String desktopSize() {
    BufferedImage f = frame;
    return f != null ? f.getWidth() + "x" + f.getHeight() : "";
  }

  String lineSpeed() {
    long nanos = updateNanos;
    return nanos > 0 ? (updateBytes * 8 * 1000000L / nanos) + " kbps" : "";
  }

  String connectionType() {
    return vnc != null ? "direct TCP" : "";
  }

  String isServerArd() {
    return String.valueOf(serverVersion.equals("RFB 003.889"));
  }

  // ---- helpers ----

  /** Posts a callback to the JNI thread; none runs once sessionClosed has been reported. */
  private void post(Runnable r) {
    jni.post(() -> {
      if (!closeReported.get() && !engineGone()) {
        r.run();
      }
    });
  }

  /**
   * Whether the engine that opened this session has been started again since (a new application:
   * a test's next one); its sessions end then, without a word to the new one's factories.
   */
  private boolean engineGone() {
    Handler engine = ShadowBindings.jniHandler;
    return engine != null && engine.getLooper() != jni.getLooper();
  }

  private void status(String text) {
    post(() -> {
      StatusNotificationBindings.StatusNotifier notifier = ShadowStatusNotificationBindings.notifier;
      if (notifier != null) {
        notifier.update(session, text);
      }
    });
  }

  private void send(Encodable message) {
    OutputStream o = out;
    if (o == null || closing) {
      return;
    }
    try {
      sender.execute(() -> {
        try {
          message.encode(o);
        } catch (IOException e) {
          // The reading side sees the connection end.
        }
      });
    } catch (RejectedExecutionException e) {
      // Closed meanwhile.
    }
  }

  private void tick(Runnable r, long periodMs) {
    try {
      sender.scheduleWithFixedDelay(r, periodMs, periodMs, TimeUnit.MILLISECONDS);
    } catch (RejectedExecutionException e) {
      // Closed meanwhile.
    }
  }

  /** A failure: a message box, and sessionClosed once it is answered (or at once without one). */
  private void fail(String message) {
    post(() -> {
      if (reconnectDlg != null) {
        reconnectDlg.close();
        reconnectDlg = null;
      }
      MsgBoxBindings.MsgBoxFactory factory = ShadowMsgBoxBindings.factory;
      if (factory == null) {
        reportClosed();
        return;
      }
      long token = TOKENS.incrementAndGet();
      PROMPTS.put(token, this);
      msgBox = factory.createMsgBox(session, token, serverAddr,
          MsgBoxBindings.MsgBox.MB_OK | MsgBoxBindings.MsgBox.MB_ICONERROR, message);
    });
  }

  /** On the JNI thread, once: sessionClosed; the session's state is dropped after it. */
  private void reportClosed() {
    if (!closeReported.compareAndSet(false, true)) {
      return;
    }
    closing = true;
    closeSocket();
    sender.shutdownNow();
    sessionCallback.sessionClosed(session);
    jni.post(() -> SESSIONS.remove(session));
  }

  private void closeSocket() {
    Socket s = socket;
    if (s != null) {
      try {
        s.close();
      } catch (IOException e) {
        // Already closed.
      }
    }
  }

  private ColorDepth colorDepth() {
    String quality = options.getOrDefault("Quality", "Auto");
    if (quality.equalsIgnoreCase("Medium")) {
      return ColorDepth.BPP_16_TRUE;
    }
    if (quality.equalsIgnoreCase("Low")) {
      return ColorDepth.BPP_8_TRUE;
    }
    if (quality.equalsIgnoreCase("Custom")) {
      // ColorLevel: pal8, or rgbRGB with the bits per channel (rgb222, rgb565, rgb888) or full.
      String level = options.getOrDefault("ColorLevel", "full").toLowerCase();
      if (level.startsWith("pal")) {
        return ColorDepth.BPP_8_INDEXED;
      }
      if (level.matches("rgb\\d\\d\\d")) {
        int bits = level.charAt(3) + level.charAt(4) + level.charAt(5) - 3 * '0';
        return bits <= 8 ? ColorDepth.BPP_8_TRUE : bits <= 16 ? ColorDepth.BPP_16_TRUE
            : ColorDepth.BPP_24_TRUE;
      }
    }
    return ColorDepth.BPP_24_TRUE;
  }

  /** The pixel format of that depth, big-endian: vernacular's decoders read pixels that way. */
  private static PixelFormat pixelFormat(ColorDepth d) {
    return new PixelFormat(d.getBitsPerPixel(), d.getDepth(), true, d.isTrueColor(),
        d.getRedMax(), d.getGreenMax(), d.getBlueMax(),
        d.getRedShift(), d.getGreenShift(), d.getBlueShift());
  }

  private static String describe(PixelFormat pf) {
    if (!pf.isTrueColor()) {
      return "depth " + pf.getDepth() + " (" + pf.getBitsPerPixel() + "bpp) color map";
    }
    return "depth " + pf.getDepth() + " (" + pf.getBitsPerPixel() + "bpp) "
        + (pf.isBigEndian() ? "big" : "little") + "-endian rgb"
        + Integer.bitCount(pf.getRedMax()) + Integer.bitCount(pf.getGreenMax())
        + Integer.bitCount(pf.getBlueMax());
  }

  private static String encodingName(Encoding e) {
    switch (e) {
      case RAW: return "Raw";
      case COPYRECT: return "CopyRect";
      case RRE: return "RRE";
      case HEXTILE: return "Hextile";
      case ZLIB: return "Zlib";
      default: return e.name();
    }
  }

  /** The reason a connection failed or ended, for the message box. */
  private String describe(Throwable e) {
    if (cause(e, UnknownHostException.class) != null) {
      return "Unknown host: " + cause(e, UnknownHostException.class).getMessage();
    }
    if (cause(e, ConnectException.class) != null) {
      return "Unable to connect to " + serverAddr + ": "
          + cause(e, ConnectException.class).getMessage();
    }
    if (cause(e, SocketTimeoutException.class) != null) {
      return "Unable to connect to " + serverAddr + ": the connection timed out";
    }
    if (cause(e, AuthenticationFailedException.class) != null) {
      String m = cause(e, AuthenticationFailedException.class).getServerMessage();
      return m != null ? m : "Authentication failure";
    }
    if (cause(e, HandshakingFailedException.class) != null) {
      return cause(e, HandshakingFailedException.class).getServerMessage();
    }
    if (cause(e, NoSupportedSecurityTypesException.class) != null) {
      return "The server offers no security type this viewer supports";
    }
    if (cause(e, UnsupportedProtocolVersionException.class) != null) {
      UnsupportedProtocolVersionException u = cause(e, UnsupportedProtocolVersionException.class);
      return "Unsupported protocol version " + u.getServerMajor() + "." + u.getServerMinor();
    }
    for (Throwable t = e; t != null; t = t.getCause()) {
      if (t.getMessage() != null) {
        return t.getMessage();
      }
    }
    return e.toString();
  }

  private static <T extends Throwable> T cause(Throwable e, Class<T> type) {
    for (Throwable t = e; t != null; t = t.getCause()) {
      if (type.isInstance(t)) {
        return type.cast(t);
      }
    }
    return null;
  }

  /** The password prompt was refused (or the session closed while it was open). */
  private static final class Cancelled extends RuntimeException {
    Cancelled(String message) {
      super(message);
    }
  }

  /** Counts the bytes read, for the line speed. */
  private static final class CountingInputStream extends FilterInputStream {
    volatile long count;
    private long marked;

    CountingInputStream(InputStream in) {
      super(in);
    }

    @Override
    public int read() throws IOException {
      int b = super.read();
      if (b >= 0) {
        count++;
      }
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int n = super.read(b, off, len);
      if (n > 0) {
        count += n;
      }
      return n;
    }

    @Override
    public synchronized void mark(int limit) {
      super.mark(limit);
      marked = count;
    }

    @Override
    public synchronized void reset() throws IOException {
      super.reset();
      count = marked;
    }
  }
}
