/*
 * Shows a remote desktop session and drives it through a bound ConnectionService. onCreate builds
 * the views, input handling and a ServerEntry from the intent URI. On start, a
 * PerfLoggingViewModel may first show a performance or free-space warning; its CONNECT state then
 * binds and starts the service. onServiceConnected or onResume calls connectIfReady, which may ask
 * the user to confirm a URI before connectSession makes this activity the service's listener.
 * activityState gates input, menus and progress display, and dialogs are found again by fragment
 * tag after recreation, with their results coming back through onConfirmed and onCanceled keyed by
 * dialog id.
 */
package com.lantarex.viewer.android.app;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lantarex.viewer.android.app.util.AppRater;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.ZoomedPoint;
import com.lantarex.viewer.android.model.AuthRequest;
import com.lantarex.viewer.android.model.ActionCallback;
import com.lantarex.viewer.android.model.AttentionRequest;
import com.lantarex.viewer.android.model.ConnectionUris;
import com.lantarex.viewer.android.model.HasViewerSession;
import com.lantarex.viewer.android.model.LogCheckState;
import com.lantarex.viewer.android.model.PerfLoggingViewModel;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.model.PromptState;
import com.lantarex.viewer.android.model.SecurityRequest;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.SessionFactory;
import com.lantarex.viewer.android.model.SessionFactoryImpl;
import com.lantarex.viewer.android.model.ViewerSession;
import com.lantarex.viewer.android.ui.BackHandler;
import com.lantarex.viewer.android.ui.ConnectionProgressController;
import com.lantarex.viewer.android.ui.CursorView;
import com.lantarex.viewer.android.ui.DesktopInputHandler;
import com.lantarex.viewer.android.ui.ExtensionKeyboard;
import com.lantarex.viewer.android.ui.FullscreenToolbar;
import com.lantarex.viewer.android.ui.InfoBar;
import com.lantarex.viewer.android.ui.InfoBarListener;
import com.lantarex.viewer.android.ui.MouseButtons;
import com.lantarex.viewer.android.ui.PositionChangeListener;
import com.lantarex.viewer.android.ui.ProgressView;
import com.lantarex.viewer.android.ui.SecurityBanner;
import com.lantarex.viewer.android.ui.TextInputMediator;
import com.lantarex.viewer.android.ui.ToolbarMenu;
import com.lantarex.viewer.android.ui.ZoomView;
import com.lantarex.viewer.android.ui.desktop.FullscreenManager;
import com.lantarex.viewer.android.ui.desktop.FullscreenViews;
import com.lantarex.viewer.android.ui.input.CapturingEditText;
import com.lantarex.viewer.android.ui.input.GestureCallback;
import com.lantarex.viewer.android.ui.input.InterceptingRelativeLayout;
import com.lantarex.viewer.android.ui.input.TouchCallback;
import com.lantarex.viewer.android.ui.input.TouchManager;
import com.lantarex.viewer.android.ui.scroll.DesktopView;
import com.lantarex.viewer.android.utility.TouchListener;
import com.lantarex.vncviewer.jni.MsgBoxBindings.MsgBox;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the service, view, touch, gesture, dialog and info-bar callback interfaces, so this
 * one instance is handed to the views, TouchManager, TextInputMediator and ConnectionService as
 * their listener.
 */
public class DesktopActivity extends ExtendedActivity
    implements ServiceConnection, ConfirmationCallbackFactory,
    ConfirmationCallback, ConnectionUiListener, ConnectionEventListener,
    FramebufferViewListener, HelpDismissListener,
    HasViewerSession, PositionChangeListener, BackHandler, GestureCallback,
    TouchCallback, InfoBarListener, TouchListener {

  // Tags for identifying dialogs in callbacks.
  public static String helpDialogId = UUID.randomUUID().toString();
  public static String unpinDialogId = UUID.randomUUID().toString();
  public static String authRequestId = UUID.randomUUID().toString();
  public static String disconnectDialogId = UUID.randomUUID().toString();
  public static String perfConfirmId = UUID.randomUUID().toString();
  public static String spaceWarningId = UUID.randomUUID().toString();
  public static String unusedDialogId = UUID.randomUUID().toString();

  /**
   * These ids are random UUIDs made once when the class loads, so they stay the same across
   * activity recreation within one process; findCallback answers only for the ids it lists.
   */
  private static final String customUriConfirmId = UUID.randomUUID().toString();
  private static final String extraDialogId = UUID.randomUUID().toString();

  // request intent used to launch the connection service
  private Intent serviceIntent;

  private ExtensionKeyboard extensionKeyboard;
  private SecurityBanner securityBanner;
  private InfoBar infoBar;
  protected DesktopView desktopView;
  protected CursorView cursorView;

  /**
   * Suffix for the password dialog's fragment tag; it goes up after each password prompt closes
   * and is saved with the instance state.
   */
  private int authenticationCount = 0;
  private boolean defaultPinned = true;
  /**
   * Starts at the default but onCreate replaces it with the stored preference, and
   * onRestoreInstanceState may replace it again with the saved value.
   */
  boolean toolbarPinned = defaultPinned;
  /**
   * Whether the information drawer was open; saved so connectSession can reopen it after
   * recreation.
   */
  private boolean infoShown = false;
  /**
   * Mirrors FLAG_KEEP_SCREEN_ON on the window; a message box clears it and onMessageBoxClosed sets
   * it again, and the saved value is reapplied on restore.
   */
  private boolean keepScreenOn = true;

  private ZoomView zoomView;
  FullscreenToolbar fullscreenToolbar;
  CapturingEditText hiddenInput;
  private ProgressView progressView;
  DrawerLayout drawerLayout;
  FrameLayout informationContainer;
  /**
   * Holds the pending drawer update from showInformation; it is cancelled before each new post, so
   * at most one is pending.
   */
  private DelayedRunner delayedRunner;
  private InformationFragment informationFragment;

  /**
   * Built from the intent URI in onCreate and replaced by the service's entry in connectSession;
   * modelListener is registered on whichever entry is current.
   */
  private ServerEntry entry;

  // The connection URI, as passed in the intent.
  private Uri connectionUri;

  private DrawerStateListener drawerListener;

  /**
   * Non-null only between onServiceConnected and onStop, onServiceDisconnected or a finish that
   * stopped the service; most methods that use it check for null or depend on activityState.
   */
  ConnectionService connectionService;
  /**
   * Kept so onMessageBoxClosed can dismiss the exact dialog opened by onMessageBoxShown.
   */
  private ConfirmationDialog authRequestDialog;

  @SuppressWarnings("deprecation")
  private AuthenticationDialogFragment authenticationDialog;

  @SuppressWarnings("deprecation")
  private InteractiveTextFragment interactiveTextDialog;

  @SuppressWarnings("deprecation")
  private AuthKeyChoiceDialog authKeyChoiceDialog;

  @SuppressWarnings("deprecation")
  private ServerCredentialsFragment serverIdentityDialog;

  @SuppressWarnings("deprecation")
  private EncryptionFragment encryptionDialog;

  private Toast toast;
  /**
   * True between onResume and onPause; onServiceConnected connects at once only while this is set,
   * and otherwise onResume does it.
   */
  private boolean resumed;
  /**
   * Set by onRestoreInstanceState and applied once in onResume to the extension keyboard and
   * fullscreen UI, then cleared.
   */
  private Bundle pendingState;

  TextInputMediator textInputMediator;

  /**
   * An intent for a new connection that arrived while a session was open; onDestroy starts it.
   */
  private Intent pendingIntent;

  /**
   * Scale of the desktop view when the current pinch began; onScale multiplies the gesture factor
   * by it.
   */
  private float baseScale = 1;

  FullscreenManager fullscreenManager;
  DesktopInputHandler inputHandler;

  /**
   * True only when the activity was created without saved state.
   */
  boolean firstLaunch = true;

  ConnectionProgressController progressController;

  private SecurityNotice securityNotice;

  private SessionFactory sessionFactory = new SessionFactoryImpl();

  /**
   * Set once the custom-URI confirmation has been shown; saved and restored so the question is not
   * asked again after recreation.
   */
  private boolean uriConfirmationShown = false;

  /**
   * One of ActivityState's values; it moves to CONNECTED on the first frame or desktop ready,
   * RECONNECTING and CLOSED on reconnect events, CLOSED on closeSession, SERVICE_LOST when the
   * binding drops, and back to NOT_CONNECTED in onStop.
   */
  int activityState = ActivityState.NOT_CONNECTED;

  /**
   * Set by closeSession and saved, so a recreated activity finishes in onStart instead of
   * connecting again.
   */
  private boolean disconnected = false;
  private ActionCallback modelListener = new ActivityConnectionListener(this);

  /**
   * Created with the activity, so it posts to the thread that builds activities, which is the main
   * thread; openUrl uses it for its delay.
   */
  final Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedState) {
    LogUtils.log(100, "DesktopActivity", "onCreate");

    super.onCreate(savedState);

    setContentView(com.lantarex.viewer.android.R.layout.activity_desktop);

    this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

    desktopView = (DesktopView) findViewById(com.lantarex.viewer.android.R.id.desktop_view);
    securityBanner =
        (SecurityBanner) findViewById(com.lantarex.viewer.android.R.id.security_notification_view);
    infoBar = (InfoBar) findViewById(com.lantarex.viewer.android.R.id.info_bar_view);
    cursorView = (CursorView) findViewById(com.lantarex.viewer.android.R.id.cursor_view);
    extensionKeyboard =
        (ExtensionKeyboard) findViewById(com.lantarex.viewer.android.R.id.ExtensionKeyboard);
    MouseButtons mouseView = (MouseButtons) findViewById(com.lantarex.viewer.android.R.id.MouseView);
    zoomView = (ZoomView) findViewById(com.lantarex.viewer.android.R.id.zoom_view);
    fullscreenToolbar =
        (FullscreenToolbar) findViewById(com.lantarex.viewer.android.R.id.fullscreen_toolbar);
    ToolbarMenu toolbarMenu =
        (ToolbarMenu) findViewById(com.lantarex.viewer.android.R.id.fullscreen_toolbar_menu);
    hiddenInput =
        (CapturingEditText) findViewById(com.lantarex.viewer.android.R.id.hidden_input_view);
    progressView = (ProgressView) findViewById(com.lantarex.viewer.android.R.id.ProgressOverlay);
    drawerLayout = (DrawerLayout) findViewById(com.lantarex.viewer.android.R.id.desktop_drawer_layout);
    informationContainer = (FrameLayout) findViewById(com.lantarex.viewer.android.R.id.information_container_view);
    delayedRunner = new DelayedRunner();

    // After recreation the fragment manager has already restored the fragment under this tag, so a
    // new one is added only when none is found, which keeps one instance in the container.
    informationFragment =
        (InformationFragment) getSupportFragmentManager().findFragmentByTag("Information_Fragment");

    if (informationFragment == null) {
      informationFragment = new InformationFragment();
      FragmentTransaction fragmentTransaction =
          getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(com.lantarex.viewer.android.R.id.information_container_view,
          informationFragment, "Information_Fragment");
      fragmentTransaction.commit();
    }

    // The drawer stays locked closed until showInformation unlocks it; onInformationClosed locks
    // it again.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerListener = new DrawerStateListener(informationFragment);
    drawerLayout.addDrawerListener(drawerListener);

    ViewGroup overlayParent = (ViewGroup)findViewById(com.lantarex.viewer.android.R.id.overlay_parent);
    // FullscreenManager controls the toolbar, overlays, keyboard and drawer through this one group
    // of views.
    FullscreenViews fullscreenViews = new FullscreenViews(fullscreenToolbar, toolbarMenu, desktopView, mouseView, hiddenInput,
        drawerLayout, extensionKeyboard, infoBar, zoomView, overlayParent);
    fullscreenManager = new FullscreenManager(this, fullscreenViews);

    // The cursor-driven auto-scroll threshold, frequency and step come from resources so they can
    // differ per device configuration.
    inputHandler = new DesktopInputHandler(this, desktopView, fullscreenManager, cursorView,
        getResources().getDimension(com.lantarex.viewer.android.R.dimen.scrolling_threshold),
        getResources().getInteger(com.lantarex.viewer.android.R.integer.scrolling_frequency),
        getResources().getDimension(com.lantarex.viewer.android.R.dimen.scrolling_step));

    textInputMediator =
        new TextInputMediator(extensionKeyboard, hiddenInput, infoBar, this,
            this, this);

    // The mediator is a lifecycle observer, so it follows this activity's lifecycle events without
    // explicit calls.
    getLifecycle().addObserver(textInputMediator);

    fullscreenToolbar.setMenu(toolbarMenu);
    progressView.setCancelListener(new DesktopClickListener(this));

    toolbarMenu.setActivity(this);
    zoomView.setListener(this);
    mouseView.setDelegate(this);
    // This activity serves as all three callbacks the TouchManager needs, so touch gestures end up
    // in onPan, onScale and the other handlers below.
    TouchManager touchManager =
        new TouchManager(this, this, this);

    desktopView.setInputHandler(touchManager).setSizeListener(this)
        .setViewportListener(new DesktopScrollListener(this));
    desktopView.setInsetsProvider(fullscreenManager);

    // The intercepting layout sees touches before the desktop view, passes them to desktopView,
    // and fans gestures out to both the TouchManager and FullscreenManager.
    InterceptingRelativeLayout recognizerLayout =
        (InterceptingRelativeLayout)
            findViewById(com.lantarex.viewer.android.R.id.intercepting_relative_layout);
    recognizerLayout.setTouchTarget(desktopView);
    // Uses the same ignore-touch margin for both axes, a flag that is true on devices that are not
    // desktop devices, and the display size from the fullscreen manager.
    recognizerLayout.setTouchParameters(getResources().getDimension(com.lantarex.viewer.android.R.dimen.ignore_touch_margin),
        getResources().getDimension(com.lantarex.viewer.android.R.dimen.ignore_touch_margin),
        !DisplayUtils.isDesktopDevice(this),
        fullscreenManager.getDisplayDimension());
    recognizerLayout.addTrackedView(cursorView);
    recognizerLayout.addGestureListener(touchManager);
    recognizerLayout.addGestureListener(fullscreenManager);
    recognizerLayout.setHoverListener(inputHandler);
    recognizerLayout.setScrollListener(touchManager);

    progressController =
        new ConnectionProgressController(progressView, desktopView, recognizerLayout,
            getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_medium));

    Intent intent = getIntent();
    // With no URI, entry stays null, onStart does not connect, and isPointerEnabled reports false.
    connectionUri = intent.getData();

    if (connectionUri != null) {
      setEntry(sessionFactory.create(this, connectionUri));
    }

    // Connect analytics are logged only on a fresh start, so recreation after a rotation does not
    // count a second connection.
    boolean isContinuing = savedState != null;
    if (!isContinuing) {
      // A detached entry comes from a viewer URL rather than from a stored address-book entry,
      // which is what this event records.
      if (entry != null && entry.isDetached()) {
        if (Preferences.isAllowAnalytics(this)) {
          Map<String, String> params = new HashMap<String, String>();

          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_CONNECTING_FROM),
                  getString(com.lantarex.viewer.android.R.string.VALUE_VNC_URL));
          Analytics.logConnectEvent(params, this);
        }
      }

      // Shortcut launches record whether the shortcut was pinned or dynamic; a missing extra
      // counts as dynamic.
      if (Preferences.isAllowAnalytics(this) && intent.getBooleanExtra("connection_shortcut", false)) {
        Map<String, String> params = new HashMap<String, String>();
        boolean pinned = intent.getBooleanExtra("connection_shortcut_pinned", false);
        if (pinned) {
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_CONNECTING_FROM),
                  getString(com.lantarex.viewer.android.R.string.VALUE_PINNED_SHORTCUT));
        } else {
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_CONNECTING_FROM),
                  getString(com.lantarex.viewer.android.R.string.VALUE_DYNAMIC_SHORTCUT));
        }
        Analytics.logConnectEvent(params, this);
      }
    }

    enableScreenOn();

    try {
      // If creating the key listener raises a VerifyError, the error is dropped and the view has
      // no key listener.
      desktopView.setOnKeyListener(new MenuKeyListener(this));
    } catch (VerifyError e) {
    }

    SharedPreferences sharedPref = getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
    toolbarPinned = sharedPref.getBoolean("com.lantarex.viewer.toolbar_pinned", defaultPinned);
    firstLaunch = savedState == null;

    // Read here as well as in onRestoreInstanceState because onStart runs between the two and
    // already needs disconnected.
    if (savedState != null) {
      disconnected = savedState.getBoolean("IsDisconnected");
      uriConfirmationShown = savedState.getBoolean("UriConfirmationAlreadyDisplayed");
    }
    // Window animations are turned off for this activity's window.
    this.getWindow().setWindowAnimations(0);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // A new connection starts for a VIEW intent with a viewer URI, or for a CONNECT intent whose
    // URI differs from the current one; a CONNECT for the same URI falls through and changes
    // nothing.
    boolean isViewerLaunch = intent.getAction().equals(Intent.ACTION_VIEW) && ConnectionUris.isViewerUri(intent.getData());
    boolean isNewConnectAction = intent.getAction().equals("com.lantarex.viewer.android.CONNECT") && !intent.getData().equals(connectionUri);

    // exit any existing connection before launching a new one
    if (isViewerLaunch || isNewConnectAction) {
      // close old session before launching new one
      closeSession();
      // the new intent is started once this activity is destroyed
      pendingIntent = intent;
    } else if (intent.getAction().equals("com.lantarex.viewer.android.ACTION_FINISH")) {
      closeSession();
    }
  }

  @Override
  protected void onStart() {
    LogUtils.log(100, "DesktopActivity", "onStart");
    // Connects only when there is a URI, nothing is connected yet, and the user has not already
    // closed this session; a closed session instead finishes the activity.
    if (connectionUri != null && activityState == ActivityState.NOT_CONNECTED && !disconnected) {
      PerfLoggingViewModel perfLoggingModel = ViewModelProviders.of(this).get(PerfLoggingViewModel.class);
      // Old observers are removed first, so a stop and start of the activity does not leave two
      // observers handling each state.
      perfLoggingModel.getEvents().removeObservers(this);
      perfLoggingModel.getEvents().observe(this, logCheckState -> {
          // CONFIRM_CONNECT and NO_SPACE show a warning and reset the model to IDLE, so the held
          // state does not ask for the dialog again; confirming the performance warning sets
          // CONNECT, and the other answers end the session.
          switch (logCheckState) {
              case IDLE:
                  break;
              case CONFIRM_CONNECT: {
                  FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                  // Only one ConfirmationDialog can exist under its shared tag; if another one is
                  // already showing, this warning is not shown, yet the state still returns to
                  // IDLE.
                  if (getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null) {
                      ConfirmationDialog perfDialog = new ConfirmationDialog();
                      perfDialog.showConfirmation(
                              getResources().getString(com.lantarex.viewer.android.R.string.dialog_perf_warning_title),
                              getResources().getString(com.lantarex.viewer.android.R.string.dialog_perf_warning_message),
                              null,
                              null,
                              perfConfirmId);

                      perfDialog.show(transaction, ConfirmationDialog.tag);
                  }

                  perfLoggingModel.log(LogCheckState.IDLE);
                  break;
              }
              case NO_SPACE: {
                  FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                  if (getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null) {
                      ConfirmationDialog perfDialog =
                              new ConfirmationDialog();

                      perfDialog.showConfirmationWithFlags(
                              getResources().getString(com.lantarex.viewer.android.R.string.dialog_perf_warning_not_enough_space_title),
                              getResources().getString(com.lantarex.viewer.android.R.string.dialog_perf_warning_not_enough_space_message),
                              null,
                              null,
                              spaceWarningId,
                              1,
                              false);

                      perfDialog.show(transaction, ConfirmationDialog.tag);
                  }

                  perfLoggingModel.log(LogCheckState.IDLE);
                  break;
              }
              // The service is both bound and started, so it keeps running after onStop unbinds it
              // until finish calls stopService.
              case CONNECT:
                  serviceIntent =
                          new Intent(this, ConnectionService.class);
                  serviceIntent.setData(connectionUri);
                  bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
                  startService(serviceIntent);
                  break;
          }
      });
    } else if (disconnected) {
      // The session was closed before this activity was recreated, so it leaves without connecting
      // and without an animation.
      connectionUri = null;
      finishWithoutTransition();
    }

    // Starts the timed desktop-screen event unless rotated is set, and onStop ends it.
    if (!rotated) {
      Map<String, String> params = new HashMap<String, String>();

      int orientation = getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_ORIENTATION), getString(com.lantarex.viewer.android.R.string.VALUE_LANDSCAPE));
      } else {
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_ORIENTATION), getString(com.lantarex.viewer.android.R.string.VALUE_PORTRAIT));
      }

      String rawVersion = System.getProperty("os.version"); // OS version

      // Keeps only the text before the first dash, for example "4.9.112-abc-1" becomes "4.9.112";
      // a version without a dash is kept whole.
      String osVersion = rawVersion.split("-")[0];

      params.put(getString(com.lantarex.viewer.android.R.string.PARAM_OS_VERSION), osVersion);
      params.put(getString(com.lantarex.viewer.android.R.string.PARAM_API_VERSION), Integer.toString(Build.VERSION.SDK_INT));

      // Joins manufacturer, brand and model with single spaces.
      String deviceName = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;

      params.put(getString(com.lantarex.viewer.android.R.string.PARAM_DEVICE_NAME), deviceName);
      Analytics.startTimedEventWithParams(com.lantarex.viewer.android.R.string.TIMED_EVENT_DESKTOP_SCREEN, params, this);
    }

    super.onStart();
  }

  @Override
  protected void onStop() {
    LogUtils.log(100, "DesktopActivity", "onStop");

    // Unbinding does not stop a started service, so the connection can continue while the activity
    // is stopped.
    try {
      unbindService(this);
    } catch (IllegalArgumentException e) {
      // Thrown if the service was never bound
    }
    connectionService = null;
    // Resetting to NOT_CONNECTED lets the next onStart run the connect path again and lets
    // onFirstFrame accept the first frame after rebinding.
    activityState = ActivityState.NOT_CONNECTED;
    Analytics.endTimedEvent(com.lantarex.viewer.android.R.string.TIMED_EVENT_DESKTOP_SCREEN, this);
    super.onStop();
  }

  @Override
  public void finish() {
    super.finish();

    // The service session is shut down here only when the user closed it and the service is still
    // bound.
    if (activityState != ActivityState.NOT_CONNECTED && connectionService != null) {
      if (activityState == ActivityState.CLOSED) {
        connectionService.shutdown();
      }
    }

    // Stops the service this activity started; the binding itself was released in onStop.
    if (serviceIntent != null) {
      stopService(serviceIntent);
      connectionService = null;
    }
  }

  private void setEntry(ServerEntry entry) {
    // Detaches the listener from the previous entry, so it no longer reports into this activity.
    if (this.entry != null) {
      this.entry.removeListener(modelListener);
    }

    this.entry = entry;
    // A null entry means there is no session, so the progress screen is shown and no listener is
    // added.
    if (entry == null) {
      onSessionEnded();
      return;
    }
    informationFragment.setSession(entry);
    LogUtils.log(100, "DesktopActivity", "ADDRESSBOOK ENTRY:" + entry.hashCode());

    this.entry.addListener(modelListener);
  }

  @Override
  public final void onFirstFrame() {
    // Only the first frame after a connect or reconnect changes state and hides the progress
    // screen; later frames arrive while CONNECTED and do nothing here.
    if (activityState == ActivityState.NOT_CONNECTED || activityState == ActivityState.RECONNECTING) {
      activityState = ActivityState.CONNECTED;
      // connectionService must be bound here. The first frame only arrives through a bound service.
      ViewerSession session = connectionService.getViewerSession();
      desktopView.setFramebufferSize(session.getWidth(), session.getHeight());
      fullscreenManager.onServiceReady(activityState);
      progressController.hideProgressAnimated(new DesktopActionListener(this));
    }
  }

  @Override
  public void onResume() {
    LogUtils.log(100, "DesktopActivity", "onResume");
    super.onResume();

    // Applied here rather than in onRestoreInstanceState; it is cleared afterwards so a later
    // resume does not reapply stale state.
    if (pendingState != null) {
      Bundle extensionState = pendingState;
      extensionKeyboard.restoreState(extensionState);
      fullscreenManager.restoreUiState(extensionState);
    }
    pendingState = null;

    resumed = true;
    desktopView.resume();
    infoBar.setCallback(this);
    refreshState();

    // Covers the case where the service was bound while the activity was paused;
    // onServiceConnected covers the reverse order.
    if (connectionService != null) {
      connectIfReady();
    }
  }

  @Override
  public void onPause() {
    LogUtils.log(10, "DesktopActivity", "onPause");

    // Cleared first, so a service connection arriving while paused waits for onResume before
    // connecting.
    resumed = false;

    if (connectionService != null) {
      connectionService.releaseDialogs();
    }
    desktopView.pause();
    fullscreenManager.onPause();
    super.onPause();
    progressController.cancelAnimation();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    LogUtils.log(100, "DesktopActivity", "onSaveInstanceState");

    // The service's dialogs are released before the state is saved, and connectSession links any
    // restored dialog fragments to the service again.
    if (connectionService != null) {
      connectionService.releaseDialogs();
    }
    extensionKeyboard.saveState(outState);
    fullscreenManager.saveState(outState);
    desktopView.saveState(outState);
    progressController.saveState(outState);
    inputHandler.saveState(outState);

    // These keys must match the ones read in onRestoreInstanceState and onCreate;
    // "authentication_tag" keeps the counter so authenticationTag finds the same dialog after
    // recreation.
    outState.putBoolean("ToolbarShouldLock", toolbarPinned);
    outState.putBoolean("InformationShown", infoShown);
    outState.putBoolean("KeepScreenOn", keepScreenOn);
    outState.putInt("authentication_tag", authenticationCount);
    outState.putBoolean("IsDisconnected", disconnected);
    outState.putBoolean("UriConfirmationAlreadyDisplayed", uriConfirmationShown);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Kept for onResume, which restores the extension keyboard and fullscreen UI state later.
    pendingState = savedInstanceState;
    super.onRestoreInstanceState(savedInstanceState);

    // The saved pin state wins over the preference loaded in onCreate and is pushed straight to
    // the toolbar.
    if (savedInstanceState.containsKey("ToolbarShouldLock")) {
      toolbarPinned = savedInstanceState.getBoolean("ToolbarShouldLock");
      fullscreenToolbar.updateKeepVisible(toolbarPinned);
    }
    progressController.restoreState(savedInstanceState);
    fullscreenManager.restoreState(savedInstanceState);
    desktopView.restoreState(savedInstanceState);
    inputHandler.restoreState(savedInstanceState);

    infoShown = savedInstanceState.getBoolean("InformationShown", false);
    keepScreenOn = savedInstanceState.getBoolean("KeepScreenOn", true);

    // The window flag is not part of the saved state, so it is set again from the restored value;
    // a message box that was open leaves it off.
    if (keepScreenOn) {
      enableScreenOn();
    } else {
      disableScreenOn();
    }

    authenticationCount = savedInstanceState.getInt("authentication_tag");
    disconnected = savedInstanceState.getBoolean("IsDisconnected");
    uriConfirmationShown = savedInstanceState.getBoolean("UriConfirmationAlreadyDisplayed");
  }

  @Override
  @SuppressLint("AlwaysShowAction")
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    // All items share group 0, so onPrepareOptionsMenu can enable or disable them together.
    menu.add(0, com.lantarex.viewer.android.R.id.menu_pin, 0, com.lantarex.viewer.android.R.string.menu_pin).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_pin_unlocked).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, com.lantarex.viewer.android.R.id.menu_keyboard, 0, com.lantarex.viewer.android.R.string.menu_show_keyboard).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_menu_keyboard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, com.lantarex.viewer.android.R.id.menu_mouse, 0, com.lantarex.viewer.android.R.string.menu_show_mouse).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_menu_mouse).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, com.lantarex.viewer.android.R.id.menu_information, 0, com.lantarex.viewer.android.R.string.menu_info).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_menu_info_details).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, com.lantarex.viewer.android.R.id.menu_help, 0, com.lantarex.viewer.android.R.string.menu_help).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, com.lantarex.viewer.android.R.id.menu_close, 0, com.lantarex.viewer.android.R.string.menu_disconnect).setIcon(
      com.lantarex.viewer.android.R.drawable.ic_menu_disconnect).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Without the keyboard item the menu was not built as expected, so the method stops before
    // touching the other items.
    if (menu.findItem(com.lantarex.viewer.android.R.id.menu_keyboard) == null) {
      LogUtils.log(100, "DesktopActivity", "Unexpected null pointer from menu.findItem() in onPrepareOptionsMenu");
      return false;
    }

    // The whole menu is active only while CONNECTED; during connect, reconnect or after closing,
    // every item is disabled.
    if (activityState == ActivityState.CONNECTED) {
      menu.setGroupEnabled(0, true);
    } else {
      menu.setGroupEnabled(0, false);
    }

    MenuItem item = menu.findItem(com.lantarex.viewer.android.R.id.menu_keyboard);
    // Titles and icons show the current state of the keyboard and mouse overlays, so selecting an
    // item offers the opposite state.
    if (fullscreenManager.isKeyboardShown()) {
      item.setTitle(com.lantarex.viewer.android.R.string.menu_hide_keyboard);
      item.setIcon(com.lantarex.viewer.android.R.drawable.ic_menu_keyboard_on);
    } else {
      item.setTitle(com.lantarex.viewer.android.R.string.menu_show_keyboard);
      item.setIcon(com.lantarex.viewer.android.R.drawable.ic_menu_keyboard);
    }

    MenuItem mouseItem = menu.findItem(com.lantarex.viewer.android.R.id.menu_mouse);
    if (fullscreenManager.isMouseShown()) {
      mouseItem.setTitle(com.lantarex.viewer.android.R.string.menu_hide_mouse);
      mouseItem.setIcon(com.lantarex.viewer.android.R.drawable.ic_menu_mouse_on);
    } else {
      mouseItem.setTitle(com.lantarex.viewer.android.R.string.menu_show_mouse);
      mouseItem.setIcon(com.lantarex.viewer.android.R.drawable.ic_menu_mouse);
    }

    final MenuItem pinItem = menu.findItem(com.lantarex.viewer.android.R.id.menu_pin);
    updatePinItem(pinItem);

    return false;
  }

  private void updatePinItem(MenuItem pinItem) {
    if (toolbarPinned) {
      pinItem.setTitle(com.lantarex.viewer.android.R.string.menu_pin_locked);
      pinItem.setIcon(com.lantarex.viewer.android.R.drawable.ic_pin_locked);
    } else {
      pinItem.setTitle(com.lantarex.viewer.android.R.string.menu_pin);
      pinItem.setIcon(com.lantarex.viewer.android.R.drawable.ic_pin_unlocked);
    }

    // The first unpin shows an explanation, and the toolbar change waits until onConfirmed handles
    // unpinDialogId; the preference is cleared even if another confirmation blocked the dialog.
    // Later unpins and all pins update the toolbar directly.
    SharedPreferences sharedPref = getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
    boolean firstUnpin = sharedPref.getBoolean("com.lantarex.viewer.isfirstunpin", true);

    if (firstUnpin && !toolbarPinned) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      Fragment dialog = getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag);
      if (dialog == null) {
        ConfirmationDialog unpinDialog = new ConfirmationDialog();

        unpinDialog.showConfirmationWithFlags(
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_unpin_toolbar_title),
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_unpin_toolbar_message),
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_unpin_toolbar_dismiss),
          null,
          unpinDialogId,
          3,
          false);

        unpinDialog.show(transaction, ConfirmationDialog.tag);
      }

      SharedPreferences prefs;

      prefs = getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
      prefs.edit().putBoolean("com.lantarex.viewer.isfirstunpin", false).apply();
    } else {
      fullscreenToolbar.updateKeepVisible(toolbarPinned);
    }
  }

  private void showViewOnlyToast() {
    // Cancels the previous toast, so repeated taps on a view-only session show one message instead
    // of a queue of them.
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(
            this,
            getString(com.lantarex.viewer.android.R.string.overlay_not_shown_view_only),
            Toast.LENGTH_LONG);
    toast.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Syncs the keyboard state before any menu action runs.
    textInputMediator.onSyncKeyboard(true);
    boolean consume = true;
    switch (item.getItemId()) {
      case com.lantarex.viewer.android.R.id.menu_keyboard:
        // Check if this is a view only connection from the cached entry
        if (entry.isViewOnly()) {
          showViewOnlyToast();
          consume = false;
          break;
        }

        fullscreenManager.toggleKeyboard();
        break;
      case com.lantarex.viewer.android.R.id.menu_mouse:
        // Check if this is a view only connection from the cached entry
        if (entry.isViewOnly()) {
          showViewOnlyToast();
          consume = false;
          break;
        }
        fullscreenManager.toggleMouseOverlay();
        break;
      case com.lantarex.viewer.android.R.id.menu_information:
        showInformation();
        break;
      case com.lantarex.viewer.android.R.id.menu_help:
        // Help goes through openUrl, which clears the overlay and opens the page after a short
        // delay.
        openUrl("file:///android_asset/help/usage.html");

        break;
      case com.lantarex.viewer.android.R.id.menu_close:
        showDisconnectDialog();
        break;
      case com.lantarex.viewer.android.R.id.menu_pin:
        // The new pin state is saved to preferences before the menu item and toolbar are updated.
        toolbarPinned = !toolbarPinned;
        SharedPreferences sharedPref;

        sharedPref = getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("com.lantarex.viewer.toolbar_pinned", toolbarPinned).apply();
        updatePinItem(item);

        Map<String, String> params = new HashMap<String, String>();
        // The analytics value comes from the toolbar's own keep-visible flag, which updatePinItem
        // may or may not have changed.
        if (fullscreenToolbar.isKeepVisible()) {
          fullscreenManager.showToolbar();
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_PIN_STATE), getString(com.lantarex.viewer.android.R.string.VALUE_PINNED));
        } else {
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_PIN_STATE), getString(com.lantarex.viewer.android.R.string.VALUE_UNPINNED));
        }
        Analytics.logEventWithParams(com.lantarex.viewer.android.R.string.EVENT_PIN_TOOLBAR, params, this);
        break;
      default:
        consume = super.onOptionsItemSelected(item);
    }
    return consume;
  }

  @SuppressLint("InlinedApi")
  private void showInformation() {
    // The drawer opens only when a viewer session exists; the event is logged for any state other
    // than NOT_CONNECTED.
    if (activityState != ActivityState.NOT_CONNECTED) {

      if (connectionService.getViewerSession() != null) {
        // Forcing the fullscreen UI visible and unlocking the drawer are undone in
        // onInformationClosed.
        fullscreenManager.setForcedVisible(true);
        infoShown = true;

        informationFragment.estimateSpeed();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        fullscreenManager.clearOverlay();
        // Any pending update is cancelled so only the latest one runs after the short delay.
        delayedRunner.cancel();
        delayedRunner.postDelayed(new DelayedUpdateRunnable(this),
            getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_short));

        fullscreenManager.showToolbar();
      }
      Analytics.logEvent(com.lantarex.viewer.android.R.string.EVENT_INFO_SCREEN, this);
    }
  }

  private void showDisconnectDialog() {

    // Clears any overlay first, then shows at most one ConfirmationDialog; confirming reaches
    // closeSession through onConfirmed.
    fullscreenManager.clearOverlay();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    Fragment dialog = getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag);
    if (dialog == null) {
      ConfirmationDialog newDialog = new ConfirmationDialog();

      newDialog.showConfirmation(getResources().getString(com.lantarex.viewer.android.R.string.dialog_disconnect_title),
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_disconnect_body),
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_disconnect_button_ok),
          getResources().getString(com.lantarex.viewer.android.R.string.dialog_disconnect_button_cancel), disconnectDialogId);

      newDialog.show(transaction, ConfirmationDialog.tag);
    }
  }

  // close session and log necessary end events
  final void closeSession() {
    // Closing ends the connection, mouse overlay and keyboard overlay timed events, with the pin
    // state attached to the first.
    Map<String, String> params = new HashMap<String, String>();
    if (toolbarPinned) {
      params.put(getString(com.lantarex.viewer.android.R.string.PARAM_PIN_STATE), getString(com.lantarex.viewer.android.R.string.VALUE_PINNED));
    } else {
      params.put(getString(com.lantarex.viewer.android.R.string.PARAM_PIN_STATE), getString(com.lantarex.viewer.android.R.string.VALUE_UNPINNED));
    }

    Analytics.endTimedEventWithParams(com.lantarex.viewer.android.R.string.TIMED_EVENT_VNC_CONNECTION_PREFERENCES, params, this);
    Analytics.endTimedEvent(com.lantarex.viewer.android.R.string.TIMED_EVENT_MOUSE_OVERLAY, this);
    Analytics.endTimedEvent(com.lantarex.viewer.android.R.string.TIMED_EVENT_KEYBOARD_OVERLAY, this);

    // State and the disconnected flag are set before the shutdown, so callbacks from the service
    // during shutdown already see a closed session.
    activityState = ActivityState.CLOSED;
    disconnected = true;
    shutdownSession();
  }

  private void shutdownSession() {
    // Does nothing when no service is bound.
    if (connectionService != null) {
      // The session length is recorded for AppRater only when a session exists at shutdown.
      connectionService.shutdown();
      AppRater appRater = new AppRater(this);
      ViewerSession session = connectionService.getViewerSession();
      if (session != null) {
        appRater.recordSession(session.getElapsedTime());
      }
    }
  }

  @Override
  public final void onScrollStart() {
    // A new scroll cancels whatever the input handler has pending.
    inputHandler.cancelPending();
  }

  @Override
  public final void onMouseButtonDown(int button) {
    // Presses are ignored before a connection; view-only sessions show a toast and send nothing.
    if (activityState == ActivityState.NOT_CONNECTED) {
      return;
    }

    if (entry.isViewOnly()) {
      showViewOnlyToast();
      return;
    }

    if (fullscreenManager.isMouseShown()) {
      Map<String, String> params = new HashMap<String, String>();

      // Buttons 1, 2 and 4 log the event with empty parameters; any other button value logs the
      // scroll value.
      switch (button) {
        case 1:
          break;
        case 2:
          break;
        case 4:
          break;
        default:
          params.put(getString(com.lantarex.viewer.android.R.string.PARAM_MOUSE_BUTTON), getString(com.lantarex.viewer.android.R.string.VALUE_SCROLL));
      }
      Analytics.logEventWithParams(com.lantarex.viewer.android.R.string.EVENT_OVERLAY_MOUSE_BUTTON_PRESSED, params, this);
    }

    // The info bar is hidden before the press is passed to the input handler.
    infoBar.hide();
    inputHandler.pressButton(button);
  }

  @Override
  public final void onMouseButtonUp(int button) {
    if (activityState == ActivityState.NOT_CONNECTED) {
      return;
    }

    // The release is forwarded even for view-only sessions, then the text input is reset.
    inputHandler.releaseButton(button);
    textInputMediator.resetInput();
  }

  @Override
  public final void onPan(float dx, float dy) {
    // Panning moves the cursor only when fully CONNECTED, not while reconnecting or after closing.
    if (activityState == ActivityState.CONNECTED) {
      infoBar.hide();
      inputHandler.moveCursorByDelta(dx, dy);
    }
  }

  @Override
  public final boolean isPointerEnabled() {
    // False when there is no entry yet, so pointer input stays off until a session entry exists.
    return entry != null && !entry.isViewOnly();
  }

  @Override
  public final void onViewSizeChanged(int mouseX, int mouseY) {
    // The reported mouse position is not used; the pointer and zoom buttons are refreshed from
    // current state.
    inputHandler.updatePointer(inputHandler.isPointerActive(), isPointerEnabled());
    updateZoomLimits();
  }

  @Override
  public void onBackPressed() {
    // Back handling goes in order: close the drawer, hide the keyboard, clear an overlay, and then
    // either close a session that is still connecting or ask before disconnecting.
    if (drawerLayout.isDrawerOpen(informationContainer)) {
      drawerLayout.closeDrawer(informationContainer);
      return;
    }
    if (fullscreenManager.isKeyboardShown()) {
      fullscreenManager.toggleKeyboard();
    } else if (fullscreenManager.hasOverlay()) {
      fullscreenManager.clearOverlay();
    } else {
      if (progressController.isProgressVisible()) {
        closeSession();
      }

      else {
        showDisconnectDialog();
      }
    }
  }

  private void updateZoomLimits() {
    // The zoom buttons follow the desktop view's limits, so at the maximum scale zoom in is
    // disabled.
    zoomView.setZoomOutEnabled(desktopView.canZoomOut());
    zoomView.setZoomInEnabled(desktopView.canZoomIn());
  }

  public final void finishWithoutTransition() {
    finish();

    // finish() imposes the default transition, so override it to have none.
    overridePendingTransition(0, 0);
  }

  public final void onKeyboardToggle() {
    fullscreenManager.toggleKeyboard();
  }

  @Override
  public final void onInputModeChanged(int keyCode) {
    textInputMediator.setInputMode(keyCode);
  }

  @Override
  public final void onScaleBegin() {
    // Records the scale at pinch start so onScale can work relative to it.
    baseScale = desktopView.getScale();
  }

  @Override
  public final void setScaleCenter(OffsetPoint center) {
    LogUtils.log(100, "DesktopActivity", "setScaleCenter: " + center);
    // The pinch center is combined with the current offset and scale to form the zoom pivot.
    ZoomedPoint point = new ZoomedPoint(center, desktopView.getOffset(),
        desktopView.getScale());
    desktopView.setPivot(point);
  }

  @Override
  public final void onScale(float scale) {
    // The pinch factor is relative to the scale at pinch start. For example, a base of 2 and a
    // gesture factor of 1.5 give 3. baseScale is re-read at every gesture end, fling end and scale
    // end, so the next gesture starts from the actual scale.
    float totalScale = baseScale * scale;
    desktopView.applyScale(totalScale);
    // The cursor is synced after each scale step so it stays over the same desktop point.
    inputHandler.syncCursor(isPointerEnabled());
  }

  @Override
  public final void onScaleEnd() {
    baseScale = desktopView.getScale();
    updateZoomLimits();
  }

  @Override
  public final void onGestureEnd() {
    // The pointer is active whenever a connection state other than NOT_CONNECTED exists, and the
    // scale is re-read for the next gesture.
    inputHandler.updatePointer(activityState != ActivityState.NOT_CONNECTED, isPointerEnabled());
    baseScale = desktopView.getScale();
    updateZoomLimits();
  }

  @Override
  public final void onZoomIn() {
    // The zoom buttons reuse onGestureEnd, so they update the pointer, base scale and zoom limits
    // like a pinch.
    desktopView.zoomIn();
    onGestureEnd();
  }

  @Override
  public final void onZoomOut() {
    desktopView.zoomOut();
    onGestureEnd();
  }

  @Override
  public final void onFlingEnd() {
    // After a fling the pointer is centered rather than just updated.
    inputHandler.centerPointer(activityState != ActivityState.NOT_CONNECTED, isPointerEnabled());
    baseScale = desktopView.getScale();
    updateZoomLimits();
  }

  @Override
  public final void openUrl(String url) {
    // The overlay is cleared right away; ConnectionRunnable opens the URL after the shortest
    // default duration.
    fullscreenManager.clearOverlay();
    handler.postDelayed(new ConnectionRunnable(this, url),
        getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_shortest));
  }

  // Opens the URL through the inherited implementation, without the delay above.
  final void launchUrl(String url) {
    super.openUrl(url);
  }

  @Override
  public final void onCloseRequested() {
    // Closing from the info bar clears overlays and shows the toolbar again.
    fullscreenManager.clearOverlay();
    fullscreenManager.showToolbar();
  }

  public final void closeInformation() {
    drawerLayout.closeDrawer(informationContainer);
  }

  public final void onInformationClosed() {
    // Undoes showInformation: locks the drawer, drops the forced visibility and shows the toolbar.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    infoShown = false;
    fullscreenManager.setForcedVisible(false);
    fullscreenManager.showToolbar();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder carries a reference to the service, which is fetched with get().
    connectionService = (ConnectionService) ((ServiceBinder) service).serviceRef.get();
    // A service whose session already closed ends this activity instead of reconnecting.
    if (connectionService.isSessionClosed()) {
      activityState = ActivityState.CLOSED;
      finishWithoutTransition();
      return;
    }

    // Connecting waits for onResume when the activity is not in the foreground.
    if (resumed) {
      connectIfReady();
    }
  }

  private void connectIfReady() {
    // A session already marked CLOSED is shut down here.
    if (activityState == ActivityState.CLOSED) {
      shutdownSession();
    }

    // If no confirmation dialog is being shown and the URI needs confirmation,
    // ask the user if they really want to connect.
    boolean confirmationShown = getSupportFragmentManager().findFragmentByTag("confirmation_dialog")
            != null;
    if (confirmationShown) {
      return;
    }

    // A connection opened from a URI needs one explicit confirmation. The flag is set before the
    // dialog is shown and is kept in the saved state, so the user is asked only once even across
    // recreation. Connecting then happens from onConfirmed.
    if (entry.isDetached() && !uriConfirmationShown) {
      uriConfirmationShown = true;
      String message;
      // With no user name the message names only the host; otherwise it names host and user.
      if (TextUtils.isEmpty(entry.getUserName())) {
        message = String
            .format(getString(com.lantarex.viewer.android.R.string.dialog_custom_uri_confirm), entry.getHost());
      } else {
        message = String.format(
            getString(com.lantarex.viewer.android.R.string.dialog_custom_uri_confirm_as_user), entry.getHost(),
            entry.getUserName());
      }
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      ConfirmationDialog confirmationDialog = new ConfirmationDialog();
      confirmationDialog.showConfirmation(getString(com.lantarex.viewer.android.R.string.dialog_custom_uri_confirm_title),
          message,
          getString(com.lantarex.viewer.android.R.string.button_ok),
          getString(com.lantarex.viewer.android.R.string.button_cancel),
          customUriConfirmId);
      // The cancel result finishes the activity and the OK result calls connectSession, both
      // through the dialog id.
      confirmationDialog.show(transaction, "confirmation_dialog");
    } else {
      connectSession();
    }
  }

  private void connectSession() {
    ServerEntry session = connectionService.getConnectionSession();
    // The service's session entry replaces the one built from the URI. If it is null, setEntry
    // runs onSessionEnded and nothing is connected.
    setEntry(session);
    if (this.entry == null) {
      return;
    }

    // The three listener roles are set before enableQueue and connect, so callbacks raised by
    // connecting reach this activity.
    connectionService.callbacks = this;
    connectionService.viewerListener = this;
    connectionService.dialogListener = this;
    connectionService.enableQueue();
    connectionService.connect();
    // Applies the quality stored in the entry once the connection has started.
    connectionService.selectOption(this.entry.getQuality());

    ViewerSession viewerSession = connectionService.getViewerSession();
    informationFragment.setDesktop(viewerSession);

    // Reopens the information drawer if it was open before recreation.
    if (infoShown) {
      showInformation();
    }

    inputHandler.setModel(viewerSession);

    // Dialog fragments that survived recreation are linked to the current service's handlers, so
    // their answers reach the live connection.
    authenticationDialog =
        (AuthenticationDialogFragment) getSupportFragmentManager().findFragmentByTag(
            authenticationTag());
    if (authenticationDialog != null) {
      authenticationDialog.setAuthRequest(connectionService.getPasswordDialog());
    }
    encryptionDialog =
        (EncryptionFragment) getSupportFragmentManager().findFragmentByTag("encryption_tag");
    if (encryptionDialog != null) {
      encryptionDialog.setListener(connectionService.getSecurityDialog());
    }
    serverIdentityDialog =
        (ServerCredentialsFragment) getSupportFragmentManager().findFragmentByTag("server_credentials_tag");
    if (serverIdentityDialog != null) {
      serverIdentityDialog.setListener(connectionService.getSecurityDialog());
    }

    // When already connected, as on a reconnect after recreation, the fullscreen UI is resumed.
    if (activityState == ActivityState.CONNECTED) {
      fullscreenManager.onResume();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // SERVICE_LOST is not NOT_CONNECTED, so state checks that test only for NOT_CONNECTED still
    // treat the activity as having a connection.
    connectionService.releaseDialogs();
    connectionService = null;
    activityState = ActivityState.SERVICE_LOST;
  }

  @Override
  public final void saveCredentials(String userName, String password) {
    // Credentials are stored only when an entry exists, and syncIfDirty is called after both
    // fields are set.
    if (entry != null) {
      entry.setUserName(userName);

      entry.setPassword(password);

      entry.syncIfDirty();
    }
  }

  @Override
  public final void updateStatus(String label) {
    if (progressController != null) {
      progressController.setMessage(label);
    }
  }

  final void updateSecurityBanner() {
    // Needs both the banner view and a notice; it shows the notice's stripes and message with the
    // fade duration.
    if (securityBanner != null && securityNotice != null) {
      securityBanner.show(securityNotice.stripes, securityNotice.message,
        getResources().getInteger(com.lantarex.viewer.android.R.integer.fade_duration));
    }
  }

  @Override
  public final void showSecurityNotice(SecurityNotice notice) {
    // The notice is kept even when the desktop is hidden, so a later call to updateSecurityBanner
    // can show it.
    this.securityNotice = notice;
    if (progressController != null) {
      if (progressController.isDesktopShowing()) {
        updateSecurityBanner();
      }
    }
  }

  @Override
  public final void refresh() {
    if (progressController != null) {
      progressController.showDesktop();
    }
  }

  @Override
  public final void onSessionAttached() {

    // nothing to draw without a connection service
    if (connectionService == null) return;

    if (desktopView != null) {
      // The viewer session becomes the desktop view's tile source once it exists.
      if (connectionService.getViewerSession() != null) {
        desktopView.setTileSource(connectionService.getViewerSession());
      }
    }
  }

  @Override
  public final void onCursorChanged() {
    inputHandler.drawCursor();
  }

  @Override
  public final void onSessionConnected() {
    LogUtils.log(100, "DesktopActivity", "connSuccess");
    Resources res = getResources();
    String progressSuccessString =
        res.getString(com.lantarex.viewer.android.R.string.progress_preparing_desktop);
    // Shows the preparing-desktop text while the first frame is still awaited.
    updateStatus(progressSuccessString);
  }

  @Override
  public final void onSizeChanged(int framebufferWidth, int framebufferHeight) {
    if (desktopView != null) {
      // The cursor is synced to the new framebuffer size before the focus listener is set again.
      desktopView.setFramebufferSize(framebufferWidth, framebufferHeight);
      inputHandler.syncCursor(isPointerEnabled());
    }
    setupFocusListener();
  }

  private void setupFocusListener() {
    // A fresh listener is installed each time the framebuffer size changes or the desktop becomes
    // ready.
    hiddenInput.setOnFocusChangeListener(new HiddenInputFocusListener(this));
  }

  @Override
  public final void onDirtyRegion(int left, int top, int right, int bottom) {
    if (desktopView != null) {
      // Marks the changed rectangle of the framebuffer in the desktop view.
      desktopView.updateBounds(left, top, right, bottom);
    }
  }

  @Override
  public final void onFramebufferUpdated() {
    // Called on the engine's thread at the end of each framebuffer update.
    if (desktopView != null) {
      // postInvalidate is used because this runs off the UI thread.
      desktopView.postInvalidate();
    }
  }


  @Override
  protected void onDestroy() {
    LogUtils.log(100, "DesktopActivity", "onDestroy");
    super.onDestroy();
    // The screen-on flag and listeners are cleared before any pending connection intent is
    // started.
    disableScreenOn();
    if (entry != null) {
      entry.removeListener(modelListener);
    }
    drawerLayout.removeDrawerListener(drawerListener);

    if (pendingIntent != null) {
      // Starts the new connection that onNewIntent queued after closing the old one.
      startActivity(pendingIntent);
    }
  }

  @Override
  public final void onSessionEnded() {
    LogUtils.log(100, "DesktopActivity", "sessionClosed");
    // Overlays are cleared and the progress screen is shown with EditCompleteListener after the
    // medium-short duration.
    fullscreenManager.clearOverlay();
    progressView.hide();

    progressController.showProgressAnimated(new EditCompleteListener(this),
        getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_medium_short));

  }

  @Override
  public final void onMessageBoxShown(AuthRequest info) {

    if (info == null) {
      return;
    }

    int positiveButtonStringId = 0;
    int negativeButtonStringId = 0;
    int flags = 2;
    // Only the low four bits choose the button layout, for example flags 0x31 give 1. MB_OK uses
    // dialog flags 3; MB_YESNO uses Yes and No labels; other values keep flags 2 and pass null
    // labels.
    switch (info.flags & 0xf) {
      case MsgBox.MB_OK:
        flags = 3;
        break;
      case MsgBox.MB_OKCANCEL:
        break;
      case 2:
        break;
      case 3:
        break;
      case MsgBox.MB_YESNO:
        positiveButtonStringId = com.lantarex.viewer.android.R.string.button_yes;
        negativeButtonStringId = com.lantarex.viewer.android.R.string.button_no;
        flags = 2;
        break;
    }

    String positive = null;
    if (positiveButtonStringId != 0) {
      positive = getResources().getString(positiveButtonStringId);
    }
    String negative = null;
    if (negativeButtonStringId != 0) {
      negative = getResources().getString(negativeButtonStringId);
    }

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment dialog = getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag);
    // The prompt appears only if no other ConfirmationDialog is showing; the screen-on flag is
    // cleared while it waits and set again in onMessageBoxClosed.
    if (dialog == null) {
      authRequestDialog = new ConfirmationDialog();

      authRequestDialog.showConfirmationWithFlags(info.title,
          info.message,
          positive,
          negative,
          authRequestId,
          flags,
          true);
      authRequestDialog.show(transaction, ConfirmationDialog.tag);
      disableScreenOn();
      keepScreenOn = false;
    }
  }

  private void enableScreenOn() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  private void disableScreenOn() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public final void onMessageBoxClosed() {

    // The dialog is dismissed only if it is still attached; the reference and screen-on state are
    // reset either way.
    if (authRequestDialog != null && authRequestDialog.isAdded()) {
      authRequestDialog.dismiss();
    }
    authRequestDialog = null;
    enableScreenOn();
    keepScreenOn = true;
  }

  @Override
  public final void onPasswordRequested(AttentionRequest dialogInfo) {
    // Prompts for a closed session are ignored.
    if (connectionService.isSessionClosed()) {
      return;
    }
    // The tag includes authenticationCount, so after recreation this finds the dialog that was
    // already showing and does not add a second one.
    authenticationDialog =
        (AuthenticationDialogFragment) getSupportFragmentManager().findFragmentByTag(
            authenticationTag());
    if (authenticationDialog == null) {
      authenticationDialog = new AuthenticationDialogFragment();
    }
    // The save-password option follows the entry, and it is hidden for entries opened from a URI.
    dialogInfo.savePassword = entry.isRememberPassword();
    dialogInfo.savePasswordHidden = entry.isDetached();
    if (!authenticationDialog.isAdded()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      authenticationDialog.show(transaction, authenticationTag());
    }
    // The request is attached on every call, so a reused dialog talks to the current service.
    authenticationDialog.setAuthRequest(connectionService.getPasswordDialog());
  }

  @Override
  public final void onPasswordDialogClosed() {
    authenticationDialog =
        (AuthenticationDialogFragment) getSupportFragmentManager().findFragmentByTag(
            authenticationTag());
    if (authenticationDialog != null) {
      authenticationDialog.dismiss();
      authenticationDialog = null;
    }
    // The counter goes up even when no dialog was found, so the next prompt gets a new tag.
    authenticationCount++;
  }

  @Override
  public final void onInteractiveTextRequested(PromptState state) {
    if (connectionService.isSessionClosed()) {
      return;
    }
    interactiveTextDialog =
        (InteractiveTextFragment) getSupportFragmentManager().findFragmentByTag(
            "interactive_text_tag");
    // A fragment that is being removed cannot be shown again, so a new one replaces it.
    if (interactiveTextDialog == null
        || interactiveTextDialog.isRemoving()) {
      interactiveTextDialog = new InteractiveTextFragment();
    }
    if (!interactiveTextDialog.isAdded()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      interactiveTextDialog.show(transaction, "interactive_text_tag");
    }

    // The result listener and model are set on every call, including for an existing dialog.
    interactiveTextDialog.setResultListener(connectionService.getInteractiveTextDialog());
    interactiveTextDialog.setModel(state);
  }

  @Override
  public final void onAuthkeyChoiceRequested(String[] authKeyHosts) {
    if (connectionService.isSessionClosed()) {
      return;
    }

    authKeyChoiceDialog =
        (AuthKeyChoiceDialog) getSupportFragmentManager().findFragmentByTag(
            "authkey_choice_tag");
    // As with the text prompt, a fragment that is being removed is replaced by a new one.
    if (authKeyChoiceDialog == null || authKeyChoiceDialog.isRemoving()) {
      authKeyChoiceDialog = new AuthKeyChoiceDialog();
    }

    if (!authKeyChoiceDialog.isAdded()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      authKeyChoiceDialog.show(transaction, "authkey_choice_tag");
    }

    // The listener is set before the host list, on both new and reused dialogs.
    authKeyChoiceDialog.setChoiceListener(connectionService.getAuthkeyChoiceDialog());
    authKeyChoiceDialog.setAuthKeys(authKeyHosts);
  }

  @Override
  public final void onAuthkeyChoiceClosed() {
    authKeyChoiceDialog =
        (AuthKeyChoiceDialog) getSupportFragmentManager().findFragmentByTag(
            "authkey_choice_tag");
    if (authKeyChoiceDialog != null) {
      authKeyChoiceDialog.dismiss();
      authKeyChoiceDialog = null;
    }
  }

  @Override
  public final void onInteractiveTextClosed() {
    interactiveTextDialog =
        (InteractiveTextFragment) getSupportFragmentManager().findFragmentByTag(
            "interactive_text_tag");
    if (interactiveTextDialog != null) {
      interactiveTextDialog.dismiss();
      interactiveTextDialog = null;
    }
  }

  @Override
  public final void onSecurityDialogClosed() {
    // The encryption and server identity dialogs are closed together, whichever of them is
    // present.
    encryptionDialog =
        (EncryptionFragment) getSupportFragmentManager().findFragmentByTag(
            "encryption_tag");
    serverIdentityDialog =
        (ServerCredentialsFragment) getSupportFragmentManager().findFragmentByTag("server_credentials_tag");

    if (serverIdentityDialog != null) {
      serverIdentityDialog.dismiss();
      serverIdentityDialog = null;
    }
    if (encryptionDialog != null) {
      encryptionDialog.dismiss();
      encryptionDialog = null;
    }
  }

  @Override
  public final void onEncryptionWarningRequested() {
    encryptionDialog =
        (EncryptionFragment) getSupportFragmentManager().findFragmentByTag(
            "encryption_tag");
    // A new dialog gets its listener before it is shown; the second call links an existing one to
    // the current service.
    if (encryptionDialog == null) {
      encryptionDialog = new EncryptionFragment();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      encryptionDialog
          .setListener(connectionService.getSecurityDialog());
      encryptionDialog.show(transaction, "encryption_tag");
    }

    encryptionDialog
        .setListener(connectionService.getSecurityDialog());

  }

  @Override
  public final void onIdentityCheckRequested(SecurityRequest request) {

    serverIdentityDialog =
        (ServerCredentialsFragment) getSupportFragmentManager().findFragmentByTag("server_credentials_tag");
    // The request is applied only to a newly created dialog; an existing one keeps the identity it
    // already shows.
    if (serverIdentityDialog == null) {
      serverIdentityDialog = new ServerCredentialsFragment();
      if (request != null) {
        serverIdentityDialog.setIdentity(request);
      }
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      serverIdentityDialog.show(transaction,
          "server_credentials_tag");
    }

    serverIdentityDialog.setListener(connectionService.getSecurityDialog());
  }

  @Override
  public final void onReconnecting(String errorMessage) {
    // RECONNECTING lets onFirstFrame hide the progress screen again when frames resume.
    activityState = ActivityState.RECONNECTING;

    if (progressController != null) {
      fullscreenManager.clearOverlay();
      progressController.showReconnecting(errorMessage);
      progressController.showProgressAnimated(null,
          getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_medium));
    }
  }

  @Override
  public final void onReconnectEnded() {
    // CLOSED makes finish shut the service down; the progress screen is skipped while the activity
    // is finishing.
    activityState = ActivityState.CLOSED;

    if (progressController != null && !isFinishing()) {
      progressController.showProgressAnimated(null,
          getResources().getInteger(com.lantarex.viewer.android.R.integer.default_duration_medium_short));
    }
  }

  @Override
  public final void onDesktopReady() {
    activityState = ActivityState.CONNECTED;

    // The framebuffer size is set before scrolling to the cursor, and refreshState runs after the
    // state becomes CONNECTED, which it requires.
    desktopView.setVisibility(View.VISIBLE);
    setupFocusListener();

    ViewerSession session = connectionService.getViewerSession();
    desktopView.setFramebufferSize(session.getWidth(), session.getHeight());
    inputHandler.scrollToCursor();
    fullscreenManager.onServiceRefresh(activityState);
    refreshState();
    inputHandler.setModel(session);
    inputHandler.drawCursor();
  }

  final void refreshState() {
    // Does nothing until there is an entry and a full connection.
    if (entry != null && activityState == ActivityState.CONNECTED) {
      if (entry.isViewOnly()) {
        // No mice or keyboards in view-only state
        inputHandler.hideCursor();

        fullscreenManager.undimToolbar(fullscreenToolbar);

        infoBar.setDismissEnabled(false);
        return;
      }

      inputHandler.showCursor();
      // Already known to be CONNECTED here, so the pointer is always set from isPointerEnabled.
      if (activityState != ActivityState.NOT_CONNECTED) {
        inputHandler.setPointerEnabled(isPointerEnabled());
      }
      inputHandler.scrollToCursor();
    }
  }

  @Override
  public final void onHelpDismissed() {
    // Closing the help screen refreshes the fullscreen UI for the current state.
    fullscreenManager.onServiceRefresh(activityState);
  }

  @Override
  public final void onDisconnect() {
    closeSession();
  }

  public final void onHelpRequested() {
    // The desktop is shown before the help page opens.
    progressController.showDesktop();
    openUrl("file:///android_asset/help/usage.html");
  }

  @Override
  public final void onKeyboardShown() {
    // Shows the keyboard only if it is hidden; a second call does not toggle it off.
    if (!fullscreenManager.isKeyboardShown()) {
      fullscreenManager.toggleKeyboard();
    }
  }

  @Override
  public final void onKeyboardHidden() {
    // Hiding the keyboard drops any text held by the input mediator.
    textInputMediator.clearInput();
  }

  @Override
  public final void onCanceled(String dialogId) {
    // Cancel results: help refreshes the UI, an auth prompt is answered false, the custom URI ends
    // the activity, and both perf warnings end the session.
    if (dialogId.equals(helpDialogId)) {
      fullscreenManager.onServiceRefresh(activityState);
    } else if (dialogId.equals(authRequestId)) {
      if (connectionService != null) {
        AuthRequest info = connectionService.getMessageBoxInfo();
        connectionService.notifyPrompt(info.handle, false);
      }
    } else if (dialogId.equals(customUriConfirmId)) {
      finish();
    } else if (dialogId.equals(perfConfirmId) ||
            dialogId.equals(spaceWarningId)) {
      onSessionEnded();
    }
  }

  @Override
  public final void onConfirmed(String dialogId) {
    // Confirm results: help opens the usage page, unpin applies the toolbar state, an auth prompt
    // is answered true, disconnect closes the session, and the perf warning moves the model to
    // CONNECT.
    if (dialogId.equals(helpDialogId)) {
      openUrl("file:///android_asset/help/usage.html");
    } else if (dialogId.equals(unpinDialogId)) {
      fullscreenToolbar.updateKeepVisible(toolbarPinned);
    } else if (dialogId.equals(authRequestId)) {
      if (connectionService != null) {
        AuthRequest info = connectionService.getMessageBoxInfo();
        connectionService.notifyPrompt(info.handle, true);

      }
    } else if (dialogId.equals(disconnectDialogId)) {
      closeSession();
    } else if (customUriConfirmId.equals(dialogId)){
      // Connecting after the URI confirmation needs a bound service; if it is missing, nothing
      // happens.
      if (connectionService != null) {
        connectSession();
      }
    } else if (dialogId.equals(spaceWarningId)) {
      onSessionEnded();
    } else if (dialogId.equals(perfConfirmId)) {
      PerfLoggingViewModel perfLoggingModel = ViewModelProviders.of(this).get(PerfLoggingViewModel.class);
      perfLoggingModel.log(LogCheckState.CONNECT);
    }
  }

  @Override
  public final ConfirmationCallback findCallback(String dialogId) {
    // Returns this activity for every id that onConfirmed or onCanceled handle, and null for any
    // other id.
    if (dialogId.equals(helpDialogId)
        || dialogId.equals(unpinDialogId)
        || dialogId.equals(authRequestId)
        || dialogId.equals(disconnectDialogId)
        || dialogId.equals(customUriConfirmId)
            || dialogId.equals(perfConfirmId)
            || dialogId.equals(spaceWarningId)
        ) {
      return this;
    }
    return null;
  }

  /**
   * Each password prompt gets its own fragment tag built from authenticationCount. The count goes
   * up in onPasswordDialogClosed, so a later prompt never finds an earlier dialog under the same
   * tag. The count is saved and restored with the instance state, so after recreation this lookup
   * finds the dialog that was already showing.
   */
  private String authenticationTag() {
    return "authentication_tag" + authenticationCount;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Insets are requested again when the window regains focus with a focused view.
    if (hasFocus && getCurrentFocus() != null) {
      ViewCompat.requestApplyInsets(getCurrentFocus());
    }
  }

  @Override
  public final ViewerSession getViewerSession() {
    // Returns null before a connection and while no service is bound.
    if (activityState != ActivityState.NOT_CONNECTED && connectionService != null) {
      return connectionService.getViewerSession();
    }

    return null;
  }

  // On the first connection, either explains how to control the computer or lets the
  // service handle it, depending on the device kind.
  final void showFirstConnectionDialog() {
    if (activityState == ActivityState.CONNECTED) {
      SharedPreferences sharedPref = getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE);
      // The preference is cleared after either path, so this runs at most once per install.
      if (sharedPref.getBoolean("com.lantarex.viewer.isfirstconnection", true)) {
        Resources res = getResources();
        // Larger tablets let the service run FirstConnectionTask; phones and small tablets get a
        // dialog whose confirm opens the help page.
        if (!DisplayUtils.isPhone(this)
            && res.getInteger(com.lantarex.viewer.android.R.integer.device_kind)
                != res.getInteger(com.lantarex.viewer.android.R.integer.device_kind_tablet_small)) {
          ConnectionService service = connectionService;
          service.postRunnable(new FirstConnectionTask(service));
        } else {
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          if (getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null) {
            ConfirmationDialog controlDialog = new ConfirmationDialog();
            controlDialog.showConfirmationWithFlags(
                getResources().getString(com.lantarex.viewer.android.R.string.dialog_control_computer_title),
                getResources().getString(com.lantarex.viewer.android.R.string.dialog_control_computer_message),
                getResources().getString(com.lantarex.viewer.android.R.string.dialog_control_computer_next),
                getResources().getString(com.lantarex.viewer.android.R.string.dialog_control_computer_skip),
                helpDialogId,
                2,
                false);
            controlDialog.show(transaction, ConfirmationDialog.tag);
          }
        }
        getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE).edit()
            .putBoolean("com.lantarex.viewer.isfirstconnection", false).apply();
      }
    }
  }

  @Override
  public final void onVisibleFrameChanged(Rect insets) {
  }
}
