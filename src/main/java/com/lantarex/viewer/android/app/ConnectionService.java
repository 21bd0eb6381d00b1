/*
 * Android bound service that owns one remote-desktop viewer session and keeps it alive apart from
 * the UI, showing its state in a foreground notification. Clients bind with an intent whose data
 * URI picks the server entry, then call connect, which creates a ViewerSession and registers the
 * service as its listener. The same object acts as factory for every native dialog binding, so
 * prompts from the session come back here and are turned into queued UI work. Session events are
 * forwarded to the registered listeners, while UI-facing tasks wait in pendingRunnables until
 * enableQueue is called. The bound-client count and the session's connected state together decide
 * whether display updates run.
 */
package com.lantarex.viewer.android.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.model.AttentionRequest;
import com.lantarex.viewer.android.model.AuthRequest;
import com.lantarex.viewer.android.model.AuthkeyChoiceDialog;
import com.lantarex.viewer.android.model.InteractiveTextDialogWrapper;
import com.lantarex.viewer.android.model.JniThreadHelper;
import com.lantarex.viewer.android.model.MsgBoxWrapper;
import com.lantarex.viewer.android.model.PasswdDialogWrapper;
import com.lantarex.viewer.android.model.PromptState;
import com.lantarex.viewer.android.model.ReconnectDialogWrapper;
import com.lantarex.viewer.android.model.SecurityDialogWrapper;
import com.lantarex.viewer.android.model.SecurityRequest;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.SessionFactory;
import com.lantarex.viewer.android.model.SessionFactoryImpl;
import com.lantarex.viewer.android.model.ViewerListener;
import com.lantarex.viewer.android.model.ViewerSession;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.AuthkeyChoiceDlgBindings;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.MsgBoxBindings;
import com.lantarex.vncviewer.jni.PasswdDlgBindings;
import com.lantarex.vncviewer.jni.ReconnectorBindings;
import com.lantarex.vncviewer.jni.SecurityDlgBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConnectionService extends Service
  implements ViewerListener,
    AuthkeyChoiceDlgBindings.AuthkeyChoiceDlgFactory,
    InteractiveTextDlgBindings.InteractiveTextDlgFactory,
    MsgBoxBindings.MsgBoxFactory,
    PasswdDlgBindings.PasswdDlgFactory,
    ReconnectorBindings.DlgFactory,
    SecurityDlgBindings.SecurityDlgFactory
{
  /**
   * Set once, from the first bind intent that processIntent sees; null if the factory could not
   * build an entry for the URI.
   */
  private ServerEntry connectionSession;

  private AuthRequest messageBoxInfo;

  private String notificationText;

  private String sessionName;

  private SecurityDialogWrapper securityDialog;

  private PasswdDialogWrapper passwordDialog;

  private InteractiveTextDialogWrapper interactiveTextDialog;

  private AuthkeyChoiceDialog authkeyChoiceDialog;

  private Uri sessionUri;

  /**
   * Handed to every client from onBind; onDestroy clears its service reference.
   */
  private ServiceBinder binder = new ServiceBinder(this);

  /**
   * True from the moment connect starts a session until onConnected or onClosed, so a second
   * connect call cannot start a parallel session.
   */
  private boolean connecting = false;
  /**
   * Set by shutdown and never cleared, so once it is true connect starts no new session in this
   * service instance.
   */
  private boolean closing = false;
  private boolean sessionClosed = false;

  private boolean messageBoxVisible;

  public ConnectionUiListener callbacks;

  public FramebufferViewListener viewerListener;

  public ConnectionEventListener dialogListener;

  boolean queueEnabled = false;

  /**
   * Cleared in onConnected; connect re-sends onDesktopReady to a re-attached listener only while
   * this is true and the session is open.
   */
  boolean ready = false;

  // Work deferred until the queue is enabled; drained on the main thread.
  Queue pendingRunnables = new ConcurrentLinkedQueue();

  ViewerSession viewerSession;

  /**
   * Holds the handle passed to whichever dialog factory ran most recently.
   */
  long sessionHandle;

  private SessionFactory sessionFactory;

  /**
   * Number of currently bound clients, raised by onBind and onRebind and lowered by onUnbind.
   */
  private int refCount = 0;

  public ConnectionService()
  {
    sessionFactory = new SessionFactoryImpl();
  }

  /**
   * Must be called on the main thread; returns null until a bind has supplied a URI that the
   * factory could resolve.
   */
  public final ServerEntry getConnectionSession()
  {
    assertMainThread();
    return connectionSession;
  }

  private static void assertMainThread()
  {
    Util.checkCondition(Looper.myLooper() == Looper.getMainLooper(),
               "Not running on main thread");
  }

  public final SecurityDialogWrapper getSecurityDialog()
  {
    return securityDialog;
  }

  public final PasswdDialogWrapper getPasswordDialog()
  {
    return passwordDialog;
  }

  public final InteractiveTextDialogWrapper getInteractiveTextDialog()
  {
    return interactiveTextDialog;
  }

  public final AuthkeyChoiceDialog getAuthkeyChoiceDialog()
  {
    return authkeyChoiceDialog;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Only the finish action is acted on; any other start command is logged and ignored.
    LogUtils.log(100,
                 "ConnectionService",
                 "onStartCommand flags: " + flags);
    if (TextUtils.equals(intent.getAction(),
                          "com.lantarex.viewer.android.ACTION_FINISH")) {
      // This is the path taken by the Disconnect action that showForegroundNotification attaches
      // to the notification.
      shutdown();
    }
    return Service.START_NOT_STICKY;
  }

  @Override
  public void onCreate()
  {
    LogUtils.log(100, "ConnectionService", "onCreate");
    // Removes any foreground notification, so the service starts out in the background until a
    // session sets notification text.
    stopForeground(true);
  }

  @Override
  public void onDestroy()
  {
    LogUtils.log(100, "ConnectionService", "onDestroy");
    stopForeground(true);
    // Closes the session before the binder is cut loose, so a destroyed service leaves no open
    // session behind.
    shutdown();
    // Drop the binder's reference to this service
    binder.serviceRef = null;
  }

  @Override
  public void onRebind(Intent intent)
  {
    LogUtils.log(100, "ConnectionService", "onRebind");
    // onRebind is reached because onUnbind returns true; it counts and handles the client exactly
    // like onBind.
    ++refCount;
    processIntent(intent);
  }

  private void processIntent(final Intent intent)
  {
    // Only the first intent picks the session; later binds reuse sessionUri and connectionSession
    // whatever data they carry.
    if (sessionUri == null) {
      sessionUri = intent.getData();
      ServerEntry session = sessionFactory.create(this, sessionUri);
      // A URI that cannot be turned into an entry ends the session for the listener straight away
      // instead of leaving it waiting.
      if (session == null && viewerListener != null) {
        viewerListener.onSessionEnded();
      }
      assertMainThread();
      connectionSession = session;
    }
    // Runs on every bind, so a newly bound client turns display updates back on if the session is
    // connected.
    updateDisplayUpdates();
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    LogUtils.log(100, "ConnectionService", "onUnbind");
    --refCount;
    // Clamps at zero so an unmatched unbind cannot leave the count negative and keep updates
    // disabled after the next bind.
    if (refCount < 0) {
      LogUtils.log(10, "ConnectionService",
                   "Refcount reached below 0, resetting");
      refCount = 0;
    }
    // Updates are switched off only when the last client leaves; for example, with two bound
    // clients the first unbind leaves refCount at 1 and nothing changes.
    if (refCount == 0) {
      updateDisplayUpdates();
    }
    // Returning true asks Android to call onRebind, not onBind, when a client binds again later.
    return true;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    LogUtils.log(100, "ConnectionService", "onBind");
    ++refCount;
    processIntent(intent);
    return binder;
  }

  public final void enableQueue()
  {
    queueEnabled = true;
    // Posts a drain right away so that tasks queued while the queue was disabled run now.
    postQueueDrain();
  }

  private void postQueueDrain()
  {
    // A fresh Handler on the main looper is made per call, so each drain request becomes its own
    // main-thread message.
    Handler handler = new Handler(getMainLooper());
    handler.post(new ConnectionServiceRunnable(this));
  }

  /*
   * Stops draining the queue and clears the listener references.
   */
  public final void releaseDialogs()
  {
    // Tasks already queued stay in pendingRunnables and run only after the next enableQueue.
    queueEnabled = false;
    callbacks = null;
    viewerListener = null;
    dialogListener = null;
  }

  private void setNotificationText(final String text)
  {
    notificationText = text;
    showForegroundNotification(notificationText);
  }

  public final void setNotificationText(final int resource)
  {
    // Keeps the resolved string so the notification text always matches the latest state set
    // through either overload.
    notificationText = getResources().getString(resource);
    showForegroundNotification(notificationText);
  }

  // Show the foreground notification.
  private void showForegroundNotification(final String text)
  {
    NotificationCompat.Builder builder;

    String channel = "";
    // Channels exist only from Android O on; older releases get the builder with no channel
    // created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create the notification channel.
      channel = "CONNECTION_STATUS";
      String notificationName = getString(R.string.connection_service_name);
      NotificationChannel notficationChannel = new NotificationChannel(
        "CONNECTION_STATUS", notificationName,
        NotificationManager.IMPORTANCE_LOW);
      notficationChannel.setLockscreenVisibility(
        Notification.VISIBILITY_PRIVATE);
      NotificationManager manager =
          (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      manager.createNotificationChannel(notficationChannel);
    }

    // Tapping the notification opens the connect screen for the same sessionUri, reattaching a UI
    // to this session.
    PendingIntent updateIntent =
        PendingIntent.getActivity(this, 0, Application.createConnectIntent(sessionUri), 0);

    // The Disconnect action targets this service with the finish action, which onStartCommand
    // turns into shutdown.
    Intent closeConnectionIntent = new Intent(this, ConnectionService.class);
    closeConnectionIntent.setAction("com.lantarex.viewer.android.ACTION_FINISH");
    PendingIntent closeConnection =
        PendingIntent.getService(this, 0, closeConnectionIntent, 0);

    builder = new NotificationCompat.Builder(this, channel);
    builder
        .setSmallIcon(R.drawable.ic_notification)
        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_blue))
        .setContentTitle(sessionName)
        .setContentText(text)
        .setContentIntent(updateIntent)
        .addAction(new NotificationCompat.Action(R.drawable.ic_menu_disconnect,
            getString(R.string.menu_disconnect), closeConnection));

    // The fixed ID means every call replaces the one foreground notification instead of adding
    // another.
    startForeground(634875463, builder.build());
  }

  /**
   * Can be called from any thread; each add also posts a drain, which runs the task only if the
   * queue is enabled at that moment.
   */
  public final synchronized void postRunnable(final Runnable task)
  {
    pendingRunnables.add(task);
    postQueueDrain();
  }

  public final void connect()
  {
    // Both listeners must be registered before connecting; with either missing the call does
    // nothing at all.
    if (callbacks != null && viewerListener != null)
    {
      final ServerEntry server = getConnectionSession();

      // A new session starts only when none is connecting or open, an entry exists and shutdown
      // has not been called.
      if (!connecting && !isViewerSessionOpen() && server != null &&
        !closing) {
        JniThreadHelper.runOnMainThread(new BindingsInitRunnable(this));

        sessionName = server.getTitle();
        if (server != null) {
          // A stored password is treated as one the user chose to remember, so the entry's flag is
          // set to match.
          if (server.getPassword() != null) {
            server.setRememberPassword(true);
          }
          LogUtils.log(100,
                       "ConnectionService",
                       "connect");
          connecting = true;
          viewerSession = new ViewerSession(this);
          viewerSession.connect(server);
          setNotificationText(R.string.vnc_notification_connecting);
        }
      }
      else if (isViewerSessionOpen() && ready) {
        viewerListener.onDesktopReady();
      }

      // Runs on every successful call, including reattaches, so the newest listener is always the
      // one the session reports to and is told it is attached.
      if (viewerSession != null) {
        viewerSession.setViewerListener(this);
        viewerListener.onSessionAttached();
      }
    }
  }

  @Override
  public ReconnectorBindings.ReconnectDlg createReconnectDlg
    (SessionBindings.Session sessionSender)
  {
    LogUtils.log(100,
                 "ConnectionService",
                 "createReconnectDlg");
    // A new wrapper is made for each request and is not stored in the service.
    return new ReconnectDialogWrapper(this);
  }

  public final AuthRequest getMessageBoxInfo()
  {
    return messageBoxInfo;
  }

  @Override
  public MsgBoxBindings.MsgBox createMsgBox
    (SessionBindings.Session sessionSender, long sessionHandle,
     String title, int buttons, String message)
  {
    // Each dialog factory records the handle so sessionHandle follows the prompt most recently
    // raised by the native side.
    this.sessionHandle = sessionHandle;
    LogUtils.log(100,
                 "ConnectionService",
                 String.format("createMsgBox [%s]", title));
    // The request is kept so that getMessageBoxInfo can return it to a UI that attaches later.
    messageBoxInfo = new AuthRequest(sessionHandle, title,
                                                 buttons, message);
    return new MsgBoxWrapper(this, messageBoxInfo);
  }

  @Override
  public PasswdDlgBindings.PasswdDlg createPasswdDlg
    (final SessionBindings.Session sessionSender,
     final long sessionHandle,
     final String title)
  {
    this.sessionHandle = sessionHandle;
    LogUtils.log(100,
                 "ConnectionService",
                 "createPasswdDlg");
    // Stored so a UI can fetch the active password dialog through getPasswordDialog.
    passwordDialog = new PasswdDialogWrapper(this, sessionHandle);
    return passwordDialog;
  }

  @Override
  public InteractiveTextDlgBindings.InteractiveTextDlg
    createInteractiveTextDlg
      (final SessionBindings.Session sessionSender, long sessionHandle)
  {
    this.sessionHandle = sessionHandle;

    LogUtils.log(100,
                 "ConnectionService",
                 "createInteractiveTextDlg");

    // Assigned and returned in one step so getInteractiveTextDialog reflects the latest prompt.
    return interactiveTextDialog =
      new InteractiveTextDialogWrapper(this, sessionHandle);
  }

  @Override
  public AuthkeyChoiceDlgBindings.AuthkeyChoiceDlg
    createAuthkeyChoiceDlg
      (final SessionBindings.Session sessionSender, long sessionHandle)
  {
    this.sessionHandle = sessionHandle;

    LogUtils.log(100,
                 "ConnectionService",
                 "createAuthkeyChoiceDlg");

    return authkeyChoiceDialog =
      new AuthkeyChoiceDialog(this, sessionHandle);
  }

  @Override
  public SecurityDlgBindings.SecurityDlg createSecurityDlg
    (final SessionBindings.Session sessionSender, long sessionHandle)
  {
    this.sessionHandle = sessionHandle;
    LogUtils.log(100,
                 "ConnectionService",
                 "createSecurityDlg");
    // Unlike the other factories the wrapper is built without a session handle, though the handle
    // is still recorded.
    securityDialog = new SecurityDialogWrapper(this);
    return securityDialog;
  }

  private boolean isViewerSessionOpen()
  {
    return viewerSession != null && viewerSession.isConnected();
  }

  /**
   * Reports the closing flag set by shutdown, not the sessionClosed flag that the reconnect
   * callbacks maintain.
   */
  public final boolean isSessionClosed()
  {
    return closing;
  }

  public final void shutdown()
  {
    if (viewerSession != null) {
      viewerSession.closeSession();
    }
    // Set even when no session exists, which blocks any later connect.
    closing = true;
  }

  public final ViewerSession getViewerSession()
  {
    return viewerSession;
  }

  /**
   * Options 0 to 3 pass straight through as the quality level; any other value is ignored, and a
   * ViewerSession must already exist.
   */
  public final void selectOption(final int option)
  {
    switch (option) {
    case 0:
      viewerSession.setQuality(0);
      break;
    case 1:
      viewerSession.setQuality(1);
      break;
    case 2:
      viewerSession.setQuality(2);
      break;
    case 3:
      viewerSession.setQuality(3);
      break;
    default:
      break;
    }
  }

  private void updateDisplayUpdates()
  {
    // Updates run only while at least one client is bound and the session is connected; for
    // example, refCount 1 with a connected session gives true, and refCount 0 gives false.
    boolean displayUpdatesEnabled = refCount > 0 && isViewerSessionOpen();

    LogUtils.log(100,
                 "ConnectionService",
                 String.format("enableOrDisableDisplayUpdates: [%s]",
                               displayUpdatesEnabled));

    if (viewerSession != null) {
      viewerSession.setFocus(displayUpdatesEnabled);
      viewerSession.setUpdateScreenshot(displayUpdatesEnabled);
    }
  }

  @Override
  public final void onCursor()
  {
    if (viewerListener != null) {
      viewerListener.onCursorChanged();
    }
  }

  @Override
  public final void onConnected()
  {
    // Clears the connecting flag so a later connect can act again, then re-evaluates updates now
    // that the session is open.
    setNotificationText(R.string.vnc_notification_connected);
    connecting = false;
    ready = false;
    updateDisplayUpdates();

    if (viewerListener != null) {
      viewerListener.onSessionConnected();
    }

    // Starts timing here; the first framebuffer update is expected to end this event.
    Analytics.startTimedEvent(
      R.string.TIMED_EVENT_TIME_UNTIL_FIRST_FRAMEBUFFER_UPDATE,
      getApplicationContext());
  }

  @Override
  public final void onClosed()
  {
    // Clears connecting so a fresh connect is possible, and removes the foreground notification.
    Analytics.endTimedEvent(
      R.string.TIMED_EVENT_VNC_CONNECTION_STARTED,
      getApplicationContext());
    connecting = false;
    if (viewerListener != null) {
      viewerListener.onSessionEnded();
    }
    stopForeground(true);
  }

  @Override
  public final void onSize(final int width, final int height)
  {
    if (viewerListener != null) {
      viewerListener.onSizeChanged(width, height);
    }
  }

  @Override
  public final void onRegion(final int x, final int y, final int width,
                             final int height)
  {
    if (viewerListener != null) {
      viewerListener.onDirtyRegion(x, y, width, height);
    }
  }

  @Override
  public final void onFramebufferEnd()
  {
    // Queued on every framebuffer end, while the listener below is called directly on the calling
    // thread.
    postRunnable(new FirstFrameRunnable(this));

    if (viewerListener != null) {
      viewerListener.onFramebufferUpdated();
    }
  }

  public final void showMessageBox(final AuthRequest info)
  {
    // The flag is set before the UI task is queued, so isMessageBoxVisible is already true when
    // that task runs.
    messageBoxVisible = true;
    postRunnable(new ListenerInfoRunnable(this, info));
    showForegroundNotification(info.title);
  }

  public final void hideMessageBox()
  {
    messageBoxVisible = false;
    postRunnable(new ListenerStartedRunnable(this));
  }

  public final void notifyPrompt(long sessionHandle, boolean ok)
  {
    // Answers go through JniThreadHelper rather than pendingRunnables, so queueEnabled does not
    // hold them back.
    JniThreadHelper.runOnMainThread(
      new MsgBoxResultRunnable(this, sessionHandle, ok));
  }

  public final void requestPassword(long sessionHandle,
                                    final AttentionRequest info)
  {
    setNotificationText(getResources().getString(
      R.string.vnc_notification_requesting_attention));
    postRunnable(new ServerInfoRunnable(this, info,
                                                       sessionHandle));
  }

  public final void onPasswordDialogClosed()
  {
    postRunnable(new ConnectionServiceStopRunnable(this));
  }

  public final void sendPassword(final String user,
                                 final String password,
                                 final boolean savePassword)
  {
    // The remember choice is written to the entry and synced before the credentials are handed to
    // the native side.
    ServerEntry entry = getConnectionSession();
    if (entry != null) {
      entry.setRememberPassword(savePassword);
      entry.syncIfDirty();
    }

    JniThreadHelper.runOnMainThread(
      new PasswdResultRunnable(this, user, password));
  }

  public final void cancelPassword()
  {
    // Cancelling still sends a result through the same path, so the native side is not left
    // waiting.
    JniThreadHelper.runOnMainThread(new EmptyPasswdResultRunnable(this));
  }

  public final void requestInteractiveText(long sessionHandle,
                                           PromptState info)
  {
    // Each prompt request changes the notification first, then queues its UI work, so the user
    // sees the request even with no UI attached.
    setNotificationText(getResources().getString(
      R.string.vnc_notification_requesting_attention));
    postRunnable(new SessionInfoRunnable(this, sessionHandle,
                                                       info));
  }

  public final void onInteractiveTextClosed()
  {
    postRunnable(new ListenerEndRunnable(this));
  }

  public final void requestAuthkeyChoice(long sessionHandle,
                                         String[] hostList)
  {
    setNotificationText(getResources().getString(
      R.string.vnc_notification_requesting_attention));
    postRunnable(new ListenerHostsRunnable(this, sessionHandle,
                                                       hostList));
  }

  public final void onAuthkeyChoiceClosed()
  {
    postRunnable(new ListenerPausedRunnable(this));
  }

  public final void requestSecurityChoice()
  {
    setNotificationText(getResources().getString(
      R.string.vnc_notification_requesting_attention));
    postRunnable(new ListenerResumedRunnable(this));
  }

  public final void requestSecurityDialog(SecurityRequest info)
  {
    setNotificationText(getResources().getString(
      R.string.vnc_notification_requesting_attention));
    postRunnable(new ListenerServerMessageRunnable(this, info));
  }

  public final void onSecurityDialogClosed()
  {
    postRunnable(new ListenerDisconnectRunnable(this));
  }

  public final void sendSecurityResult(boolean accepted, boolean remember,
                                       boolean trusted)
  {
    JniThreadHelper.runOnMainThread(
      new SecurityResultRunnable(this, accepted, remember,
                                                 trusted));
  }

  public final void onReconnectShown(final String title,
                                     final String message)
  {
    // Marks the session closed while the reconnect prompt is up; onSessionReopened clears it.
    sessionClosed = true;
    postRunnable(
      new ListenerErrorRunnable(this, title, message));
    showForegroundNotification(title);
  }

  public final void onReconnectClosed()
  {
    postRunnable(new ListenerInputLockedRunnable(this));
    // The notification falls back to the closed-session text once the reconnect prompt goes away.
    showForegroundNotification(
      getString(R.string.vnc_notification_session_closed));
  }

  public final void onSessionReopened()
  {
    sessionClosed = false;
    postRunnable(new ListenerReopenedRunnable(this));
    showForegroundNotification(
      getString(R.string.vnc_notification_connected));
  }

  public final boolean isMessageBoxVisible()
  {
    return messageBoxVisible;
  }

  // Runs the deferred work, but only while the queue is enabled.
  static void drainPendingRunnables(ConnectionService service)
  {
    // When disabled, tasks stay queued for a later drain; tasks added while draining are polled in
    // the same loop.
    if (service.queueEnabled) {
      for (Runnable runnable = (Runnable) service.pendingRunnables.poll();
           runnable != null;
           runnable = (Runnable) service.pendingRunnables.poll()) {
        runnable.run();
      }
    }
  }

  static void startSessionTask(ConnectionService service)
  {
    // Requires a non-null connection session, since its view-only and remember-password flags are
    // read directly.
    ServerEntry server = service.getConnectionSession();
    boolean viewOnly = server.isViewOnly();
    boolean rememberPassword = server.isRememberPassword();
    // Runs ConnectionInfoTask on JniThreadHelper's executor rather than the default AsyncTask
    // executor.
    new ConnectionInfoTask(service, viewOnly, rememberPassword)
      .executeOnExecutor(JniThreadHelper.getExecutor(), new Void[0]);
  }
}
