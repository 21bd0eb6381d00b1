/*
 * Runs a live remote-desktop session. It looks up an already created ViewerSession by the id in
 * the intent and drives it through its numbered states, drawing its frame updates into a
 * scrollable, zoomable ScrollView with a separate CursorView laid over it at the remote pointer
 * position. Touch, trackball, hardware-key and soft-keyboard input arrive through the listener
 * interfaces it implements and become pointer and key events on the session. The cursor is kept in
 * desktop coordinates (mCursorX, mCursorY) and the pressed buttons in a bitmask. Session progress
 * reaches handleState, which shows or closes a progress dialog and opens server-identity,
 * credential and error dialogs whose answers go back to the session and into the AddressBookEntry.
 * Listeners, display updates and the wake lock are attached in onResume and detached in onPause,
 * so the activity is the session's listener and state observer only while resumed.
 */
package com.lantarex.viewer.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.data.SharedPreferencesKeyStore;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.input.AccelerationManager;
import com.lantarex.viewer.android.input.CapturingEditText;
import com.lantarex.viewer.android.input.CapturingKeyListener;
import com.lantarex.viewer.android.input.EventManager;
import com.lantarex.viewer.android.input.KeySenderCallback;
import com.lantarex.viewer.android.input.KeyboardManager;
import com.lantarex.viewer.android.input.KeyboardObserver;
import com.lantarex.viewer.android.input.MomentumManager;
import com.lantarex.viewer.android.input.MouseListener;
import com.lantarex.viewer.android.input.ScaleListener;
import com.lantarex.viewer.android.input.TextDelta;
import com.lantarex.viewer.android.input.TouchManager;
import com.lantarex.viewer.android.input.TouchParameters;
import com.lantarex.viewer.android.input.VncKeyEvent;
import com.lantarex.viewer.android.input.log;
import com.lantarex.viewer.android.input.touch.InterceptingViewGroup;
import com.lantarex.viewer.android.input.touch.TouchAdapter;
import com.lantarex.viewer.android.input.touch.TouchListener;
import com.lantarex.viewer.android.overlay.KeyboardOverlay;
import com.lantarex.viewer.android.overlay.MouseOverlay;
import com.lantarex.viewer.android.overlay.OverlayListener;
import com.lantarex.viewer.android.overlay.OverlayManager;
import com.lantarex.viewer.android.session.ViewerManager;
import com.lantarex.viewer.android.session.ViewerSession;
import com.lantarex.viewer.android.session.ViewerSessionListener;
import com.lantarex.viewer.android.session.ViewerSessionStateObserver;
import com.lantarex.viewer.android.session.ViewerUtils;
import com.lantarex.viewer.android.utility.AppRater;
import com.lantarex.viewer.android.utility.AutoFocusListener;
import com.lantarex.viewer.android.utility.Compatibility;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.ExclusiveBlockingKeyListener;
import com.lantarex.viewer.android.utility.Graphics;
import com.lantarex.viewer.android.utility.InclusiveBlockingKeyListener;
import com.lantarex.viewer.android.utility.SizeConverter;
import com.lantarex.viewer.android.viewerLicense.LicenseObfuscator;
import com.lantarex.viewer.android.viewerLicense.ObfuscatedLicense;
import com.lantarex.viewer.android.widget.CursorView;
import com.lantarex.viewer.android.widget.ExtensionKeyboard;
import com.lantarex.viewer.android.widget.FullscreenToolbar;
import com.lantarex.viewer.android.widget.InfoBar;
import com.lantarex.viewer.android.widget.InfoBarListener;
import com.lantarex.viewer.android.widget.KeyboardKey;
import com.lantarex.viewer.android.widget.MouseButtons;
import com.lantarex.viewer.android.widget.SecurityNotification;
import com.lantarex.viewer.android.widget.SizeListener;
import com.lantarex.viewer.android.widget.ToolbarMenu;
import com.lantarex.viewer.android.widget.ZoomView;
import com.lantarex.viewer.android.widget.scroll.ScrollView;
import com.lantarex.viewersdk.VNCException;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * The activity for viewing the desktop of remote computers. The actual work
 * of communicating with the remote server lives in the ViewerSession.
 */
public class DesktopActivity extends ExtendedActivity implements MouseListener,
                                                                 ScaleListener,
                                                                 ViewerSessionListener,
                                                                 TouchListener,
                                                                 ViewerSessionStateObserver,
                                                                 SizeListener,
                                                                 OverlayListener,
                                                                 KeyboardObserver, InfoBarListener,
                                                                 KeySenderCallback
{
    /**
     * Used as the log tag, as the wake-lock tag and as the value returned by getTag.
     */
    public static final String TAG = "DesktopActivity";

    /**
     * Credentials last read from the address book or typed into the authentication dialog; null
     * stands for a field the session does not need or that has no stored value.
     */
    private String mUsername;
    private String mPassword;
    private ZoomView mZoomView;
    private ToolbarMenu mToolbarMenu;
    /**
     * Looked up in onCreate from the id in the intent extras and not replaced afterwards; the
     * listener and state-observer callbacks below come from it.
     */
    private ViewerSession mSession;
    private String mSessionId;
    private ScrollView mDesktopView;
    private SecurityNotification mSecurityNotificationView;
    private InfoBar mInfoBar;
    private MouseButtons mMouseButtons;
    private ExtensionKeyboard mExtensionKeyboard;
    /**
     * Created on the thread that builds the activity; used to post the refocus of the hidden input
     * field so it runs after the current focus change has finished.
     */
    private Handler mHandler = new Handler();
    private TouchAdapter mTouchAdapter;
    private FullscreenToolbar mFullscreenToolbar;
    private OverlayManager mOverlayManager;
    /**
     * Height passed to the latest overlayFrameWillChange, later subtracted from the zoom controls'
     * bottom margin in overlayFrameDidChange.
     */
    private int mFrameHeightDelta;
    /**
     * Assigned only in onCreateDialog for DIALOG_PROGRESS and set back to null when showProgress
     * dismisses the dialog; showProgress sets the dialog's text through it.
     */
    private AlertDialog mProgressDialog;
    private CursorView mCursorView;
    private TouchManager mTouchManager;
    private MomentumManager mMomentumManager;
    private AccelerationManager mAccelerationManager;
    private PowerManager.WakeLock mWakeLock;
    private InputMethodManager mImm;

    /**
     * Last local clipboard text sent to the server, so sendClipboard does not send the same text
     * twice.
     */
    private String mClipboard;

    // ScaleListener variables
    float mDesktopScale = 1; // the scale whenever scaling begins

    // MouseListener variables
    float mCursorX = 0, mCursorY = 0;
    /**
     * Bitmask of pressed pointer buttons: onMouseDown ORs a button value in and onMouseUp clears
     * it, so holding buttons 1 and 4 gives 5 and releasing 1 leaves 4. Every pointer event, plain
     * moves included, carries this mask.
     */
    private int mouseButtons = 0;

    /**
     * Built on the hidden input field and cleared whenever a pointer event, a modifier change or
     * non-printable text breaks the typed sequence.
     */
    private EventManager mEventManager;
    /**
     * Receives keyboard input through CapturingKeyListener and its input connection; its focus
     * listener takes focus back whenever the field loses it.
     */
    private CapturingEditText mHiddenInputField;
    /**
     * True while the cursor is in the upper band of the view; overlayFrameDidChange uses it to put
     * the zoom controls at the opposite edge.
     */
    private boolean mCursorIsInTopRegion = true;


    /**
     * Stored record for the connection URI; supplies the address, signature, credentials, picture
     * quality and preview sizes, and takes updates written back with save().
     */
    private AddressBookEntry mAddressBookEntry;
    private Uri mUri;
    /**
     * Address passed to connect; taken from the address book entry unless the intent carries a
     * non-empty vnccmd extra.
     */
    private String mAddress;
    /**
     * Bundle keys for the cursor's desktop position, stored as floats so fractional movement
     * survives a restart.
     */
    static private final String STATE_KEY_MOUSE_X = "MouseX";
    static private final String STATE_KEY_MOUSE_Y = "MouseY";

    /**
     * Scratch rectangles and point reused by repositionCursor on every cursor move instead of
     * allocating new ones.
     */
    Rect mDesktopViewDrawingRect = new Rect();
    Rect mToolbarDrawingRect = new Rect();
    Point mCursorPoint = new Point();

    /**
     * Dialog ids passed to showDialog; removeAllDialogs walks 0 to DIALOG_COUNT - 1, so the ids
     * must stay contiguous from 0.
     */
    private static final int DIALOG_PROGRESS = 0;
    private static final int DIALOG_SERVER_CREDENTIALS = 1;
    private static final int DIALOG_SERVER_CREDENTIALS_CHANGED = 2;
    private static final int DIALOG_AUTHENTICATION = 3;
    private static final int DIALOG_ERROR = 4;
    private static final int DIALOG_DISCONNECT = 5;
    private static final int DIALOG_COUNT = 6; // Update this when adding new dialogs

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_desktop);

        // TouchManager turns gestures into MouseListener and ScaleListener calls back on this
        // activity, with the momentum and acceleration managers sharing one TouchParameters
        // instance. TouchAdapter passes raw touches to both TouchManager and this activity's
        // TouchListener methods.
        TouchParameters tp = TouchParameters.getInstance(this);
        mMomentumManager = new MomentumManager(this, tp);
        mAccelerationManager = new AccelerationManager(this, tp);
        mTouchManager = new TouchManager(mMomentumManager, mAccelerationManager, tp)
                .setMouseListener(this)
                .setScaleListener(this);
        mTouchAdapter = new TouchAdapter(this)
                .addListener(mTouchManager)
                .addListener(this);

        mDesktopView = (ScrollView)this.findViewById(R.id.DesktopView);
        mSecurityNotificationView = (SecurityNotification)this
                .findViewById(R.id.security_notification_view);
        mInfoBar = (InfoBar)this.findViewById(R.id.info_bar_view);

        mCursorView = (CursorView) findViewById(R.id.CursorView);

        mExtensionKeyboard = (ExtensionKeyboard)findViewById(R.id.ExtensionKeyboard);
        mMouseButtons = (MouseButtons)this.findViewById(R.id.MouseView);
        mZoomView = (ZoomView)this.findViewById(R.id.zoom_view);
        mFullscreenToolbar = (FullscreenToolbar)this.findViewById(R.id.fullscreen_toolbar);
        mToolbarMenu = (ToolbarMenu)this.findViewById(R.id.fullscreen_toolbar_menu);

        // Key presses go through CapturingKeyListener, which calls back into this activity as
        // KeySenderCallback; EventManager, built with this activity and the same field, watches
        // the field's input connection.
        mHiddenInputField = (CapturingEditText) this.findViewById(R.id.hidden_input_view);
        mEventManager = new EventManager(this, mHiddenInputField);
        mHiddenInputField.setKeyListener(new CapturingKeyListener(TextKeyListener.Capitalize.NONE, false, this /* KeySenderCallback implementer */));
        mHiddenInputField.setInputConnectionWatcher(mEventManager);

        mHiddenInputField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, final boolean hasFocus)
            {
                // Losing focus would stop keystrokes reaching the field, so focus is taken back.
                // The request is posted rather than made inline so it runs after the framework has
                // finished moving focus to the other view.
                if (!hasFocus)
                {
                    DesktopActivity.this.mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            mHiddenInputField.requestFocus();
                        }
                    });
                }
            }
        });

        // The on-screen ToolbarMenu is used only on devices without a hardware menu button; every
        // later toolbar call in this class is guarded by the same check.
        if(!Configuration.hasMenuButton(this)) {
            mToolbarMenu.setActivity(this);
        }

        mZoomView.setListener(this);
        mMouseButtons.setListener(this);

        // Layout size changes of the desktop view go to both TouchManager and onSizeChanged.
        // TouchAdapter listens to the desktop view directly and also to touches intercepted by the
        // enclosing layout.
        mDesktopView.setTouchManager(mTouchManager)
                    .addSizeListener(mTouchManager)
                    .addSizeListener(this);
        mTouchAdapter.startListeningToView(mDesktopView);
        mTouchAdapter.addObscuringTransparentView(mCursorView);

        InterceptingViewGroup layout =
                (InterceptingViewGroup)this.findViewById(R.id.intercepting_relative_layout);
        layout.setInterceptedTouchEventListener(mTouchAdapter);

        // Overlay id 0 is the keyboard overlay and id 1 the mouse overlay; the rest of the
        // activity refers to them only by these numbers.
        mOverlayManager = new OverlayManager()
            .setOverlayListener(this)
            .registerOverlay(0,
                    new KeyboardOverlay(mExtensionKeyboard, mInfoBar, mDesktopView))
            .registerOverlay(1,
                    new MouseOverlay(mMouseButtons, mExtensionKeyboard, mInfoBar));

        // Obtain the session
        Intent i = getIntent();
        // The whole intent is written back out as a URI string and parsed. That URI keys the
        // address book lookup and is handed on to the information screen.
        mUri = Uri.parse(i.toUri(0));
        mAddressBookEntry = new AddressBookEntry(this,mUri);
        mAddressBookEntry.query();
        mAddress = mAddressBookEntry.getAddress();

        Bundle extras = i.getExtras();
        if(extras != null)
        {

            // A non-empty vnccmd extra replaces the stored address as the connect target; an empty
            // or null one leaves the stored address in place.
            if(extras.containsKey("vnccmd"))
            {
                String vnccmd = extras.getString("vnccmd");

                if(vnccmd != null && vnccmd.length() > 0)
                    mAddress = vnccmd;
            }
            // Everything that needs the session, including the key store, the desktop view's
            // source and the wake lock, is set up only inside this block.
            mSessionId = extras.getString("session");
            mSession = ViewerManager.getInstance().getSession(mSessionId);
            // A missing session is fatal. Error rather than Exception is thrown, so ordinary catch
            // (Exception) handlers do not swallow it.
            if(mSession == null)
                throw new Error("Session not initialized");
            // The session has been created, make sure it has a key store
            SharedPreferences prefs = getSharedPreferences("viewer_preferences", 0);
            mSession.setKeyStore(new SharedPreferencesKeyStore(prefs));
            mDesktopView.setSource(mSession);
            // Obtain a wake-lock
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // Wake locks are reference-counted by default, so each acquire in onResume is matched
            // by the release in onPause.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);

            configureLongMenuPress();
        }
    }

    /**
     * Shows the server-supplied cursor image with its hotspot, so the image lines up with the
     * pointer coordinates; runs when state 8 is handled and on each cursorUpdate.
     */
    private void displayCursor() {
        Bitmap c = mSession.getCursor();
        if (c != null) {
            mCursorView.setHotspot(mSession.getHotspotX(), mSession.getHotspotY());
            mCursorView.setImageBitmap(mSession.getCursor());
        } else {
            // If our connected host does not support arbitrary cursor shapes
            // the Bitmap can be null.
            mCursorView.setImageResource(R.drawable.dotcursor);
            // The fallback image is placed so that its point (2, 2) sits on the cursor position.
            mCursorView.setHotspot(2, 2);
        }
    }

    /**
     * A long press of the menu key opens the keyboard overlay instead of the menu. The flag then
     * swallows the key repeats and the final release, so the options menu does not open as well.
     */
    private void configureLongMenuPress()
    {
        // We are wrapping this in a try because if this fails we will get a
        // java.lang.VerifyError
        try
        {
            mDesktopView.setOnKeyListener(new View.OnKeyListener()
            {
                private boolean mMenuLongPress = false;

                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only KEYCODE_MENU events are examined; every other key returns false and
                    // continues through normal dispatch.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                    {
                        if (event.isLongPress())
                        {
                            mOverlayManager.showOverlay(0);
                            mMenuLongPress = true;

                            // Catches long press of menu key
                            return true;
                        }
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            // Catches double taps / key repeats of menu key
                            if (mMenuLongPress)
                                return true;
                        }
                        else if (event.getAction() == KeyEvent.ACTION_UP)
                        {
                            // Catches the up of a long press and resets menuLongPress flag
                            if (mMenuLongPress)
                            {
                                mMenuLongPress = false;
                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
        }
        catch(VerifyError e)
        {
        }
    }

    /**
     * Compares the server identity string reported by the session (property 19) with the one saved
     * for this entry. No saved value opens the first-time dialog, an equal value accepts the
     * server at once, and a different value opens the changed dialog. Both dialogs save the new
     * value on acceptance and report false on cancel.
     */
    private void verifySignature()
    {
        String oldSignature = mAddressBookEntry.getSignature();
        if (oldSignature != null)
        {
            String newSignature = mSession.getPropertyString(19);
            if (oldSignature.equals(newSignature))
            {
                mSession.verifyServerIdentityResult(true);
            }
            else
            {
                showDialog(DIALOG_SERVER_CREDENTIALS_CHANGED);
            }
        }
        else
        {
            showDialog(DIALOG_SERVER_CREDENTIALS);
        }
    }

    /**
     * States 8 to 11 close the progress dialog if it is open; every other state shows it with text
     * from progressMessage. showDialog builds the dialog through onCreateDialog on first use, and
     * that is where mProgressDialog is assigned before its text view is looked up.
     */
    private void showProgress(int state)
    {
        switch (state)
        {
            case 8:
            case 9:
            case 10:
            case 11:
                if (mProgressDialog != null)
                {
                    dismissDialog(DIALOG_PROGRESS);
                    mProgressDialog = null;
                }
                break;

            default:
                showDialog(DIALOG_PROGRESS);
                String message = progressMessage(state);
                ((TextView) mProgressDialog.findViewById(R.id.text_view_progress)).setText(message);
                break;
        }
    }

    /**
     * States 2 to 5 share the connecting text; state 0 and any state not listed return the empty
     * string.
     */
    private String progressMessage(int state)
    {
        String s = "";
        switch (state)
        {
            case 0:
                s = "";
                break;
            case 1:
                s = getString(R.string.progress_preparing_security);
                break;
            case 2:
                s = getString(R.string.progress_connecting);
                break;
            case 3:
                s = getString(R.string.progress_connecting);
                break;
            case 4:
                s = getString(R.string.progress_connecting);
                break;
            case 5:
                s = getString(R.string.progress_connecting);
                break;
            case 6:
                s = getString(R.string.progress_authenticating);
                break;
            case 7:
                s = getString(R.string.progress_preparing_desktop);
                break;
        }
        return s;
    }

    /**
     * The info bar, session listener and state observer are registered before handleState(...,
     * true). That way the current state is acted on once with the resume flag, and later changes
     * arrive through stateChanged. Display updates are enabled only after that.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mDesktopView.onResume();
        // onPause closes the entry, so it is requeried here before updatePictureQuality and
        // handleState read from it.
        mAddressBookEntry.requery();
        mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mExtensionKeyboard.setExtensionKeyboardWatcher(mEventManager);
        mInfoBar.setListener(this);
        mSession.setListener(this);
        mSession.registerStateObserver(this);
        updatePictureQuality();
        handleState(mSession.getState(),true);
        mSession.enableDisplayUpdates(true);

        if(!Configuration.hasMenuButton(this)) {
            mToolbarMenu.prepare();
        }

        // Paired with the release in onPause.
        mWakeLock.acquire();

        Compatibility.View.setSystemUiVisibility(mDesktopView, 1);
    }

    /**
     * Passes quality 0, 1 or 2 straight through to the session; any other stored value leaves the
     * session's quality as it is.
     */
    private void updatePictureQuality()
    {
        switch (mAddressBookEntry.getPictureQuality())
        {
            case 0:
                mSession.setQuality(0);
                break;
            case 1:
                mSession.setQuality(1);
                break;
            case 2:
                mSession.setQuality(2);
                break;
        }
    }

    /**
     * Sends the local clipboard text to the server when it differs from the last text sent. If
     * there is no text, or the text is unchanged, nothing is sent. Called when handleState reaches
     * state 8.
     */
    private void sendClipboard()
    {
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm.hasText() == true)
        {
            String clipboard = cm.getText().toString();
            if(clipboard.equals(mClipboard) == false)
            {
                mClipboard = clipboard;

                if(mClipboard != null)
                    mSession.sendClientCutText(mClipboard);
                else
                    mSession.sendClientCutText("");
            }
        }
    }

    /**
     * Undoes onResume in two steps. Before super.onPause, the soft keyboard is resigned, pending
     * input is cleared and the wake lock is released. After it, display updates stop, held
     * extension-keyboard modifiers are released, and the session's listener and observer are
     * removed.
     */
    @Override
    public void onPause()
    {
        KeyboardManager.getInstance().resignKeyboard();
        mEventManager.clear();
        mWakeLock.release();
        Compatibility.View.setSystemUiVisibility(mDesktopView, 0);
        mDesktopView.onPause();
        super.onPause();

        mSession.enableDisplayUpdates(false);
        mExtensionKeyboard.releaseModifierKeys();
        mExtensionKeyboard.setExtensionKeyboardWatcher(null);
        mInfoBar.setListener(null);
        mSession.setListener(null);
        mSession.unregisterStateObserver(this);
        mAddressBookEntry.close();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mAddressBookEntry.close();
    }

    /**
     * Overlay, extension-keyboard and scroll state are saved by their own saveState methods; the
     * cursor position is saved under the two cursor keys.
     */
    @Override
    public void onSaveInstanceState(Bundle toSave)
    {
        mOverlayManager.saveState(toSave);
        mExtensionKeyboard.saveState(toSave);
        mDesktopView.saveState(toSave);
        toSave.putFloat(STATE_KEY_MOUSE_X, mCursorX);
        toSave.putFloat(STATE_KEY_MOUSE_Y, mCursorY);
        super.onSaveInstanceState(toSave);
    }

    /**
     * Restores the scroll state first, then re-applies the saved cursor only if both coordinates
     * are present. setCursorPosition also sends a pointer event and re-centres the view on it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mDesktopView.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey(STATE_KEY_MOUSE_X) &&
            savedInstanceState.containsKey(STATE_KEY_MOUSE_Y) )
        {
            setCursorPosition(savedInstanceState.getFloat(STATE_KEY_MOUSE_X),
                              savedInstanceState.getFloat(STATE_KEY_MOUSE_Y));
        }
    }

    /**
     * Keyboard and overlay state are restored in this ExtendedActivity hook rather than in
     * onRestoreInstanceState.
     */
    @Override
    protected void onDeferredRestoreInstanceState(Bundle savedInstanceState)
    {
        mExtensionKeyboard.restoreState(savedInstanceState);
        mOverlayManager.restoreState(savedInstanceState);
    }

    /**
     * All five items are added to group 0, which onPrepareOptionsMenu enables or disables as one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        menu.add(0, R.id.menu_keyboard, 0, R.string.menu_show_keyboard).setIcon(R.drawable.ic_menu_keyboard)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.menu_mouse, 0, R.string.menu_show_mouse).setIcon(R.drawable.ic_menu_mouse)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.menu_information, 0, R.string.menu_info).setIcon(R.drawable.ic_menu_info_details)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.menu_help, 0, R.string.menu_help).setIcon(R.drawable.ic_menu_help)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.menu_close, 0, R.string.menu_disconnect).setIcon(R.drawable.ic_menu_close_clear_cancel)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Enable/disable connected/not connected items
        if (mSession.getState() == 8)
            menu.setGroupEnabled(0, true);
        else
            menu.setGroupEnabled(0, false);

        //
        // Configure the keyboard menu item
        //
        MenuItem i1 = menu.findItem(R.id.menu_keyboard);
        // Title and icon follow whether overlay 0 is the active one, so the same item serves as
        // both show and hide; the mouse item below does the same for overlay 1.
        if(mOverlayManager.getActiveOverlay() == 0)
        {
            i1.setTitle(R.string.menu_hide_keyboard);
            i1.setIcon(R.drawable.ic_menu_keyboard_on);
        }
        else
        {
            i1.setTitle(R.string.menu_show_keyboard);
            i1.setIcon(R.drawable.ic_menu_keyboard);
        }

        //
        // Configure the mouse/touch mode menu item
        //
        MenuItem i2 = menu.findItem(R.id.menu_mouse);
        if(mOverlayManager.getActiveOverlay() == 1)
        {
            i2.setTitle(R.string.menu_hide_mouse);
            i2.setIcon(R.drawable.ic_menu_mouse_on);
        }
        else
        {
            i2.setTitle(R.string.menu_show_mouse);
            i2.setIcon(R.drawable.ic_menu_mouse);
        }

        return true;
    }

    /**
     * Returns true for every item handled here and passes unknown ids to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi)
    {
        boolean ret = true;
        switch (mi.getItemId())
        {
            case R.id.menu_information:
                // The information screen receives the same URI as this activity plus the session
                // id.
                Intent info = new Intent("com.lantarex.android.viewer.INFORMATION", mUri);
                info.putExtra("session", mSessionId);
                startActivity(info);
                break;
            case R.id.menu_help:
                // showOverlay(-1) runs first; onBackPressed makes the same call to leave an active
                // overlay.
                mOverlayManager.showOverlay(-1);
                Intent help = new Intent("com.lantarex.android.viewer.HELP");
                startActivity(help);
                break;
            case R.id.menu_keyboard:
                // To hide, overlay 0 is removed and the soft keyboard resigned. To show, the
                // hidden field is focused before the keyboard is assigned to it, so typed text
                // lands in that field.
                if(mOverlayManager.getActiveOverlay() == 0)
                {
                    mOverlayManager.hideOverlay(0);
                    hideKeyboard();
                }
                else
                {
                    mOverlayManager.showOverlay(0);
                    mHiddenInputField.requestFocus();
                    showKeyboard();
                }

                if(!Configuration.hasMenuButton(this)) {
                    mToolbarMenu.prepare();
                }

                break;
            case R.id.menu_mouse:
                if(mOverlayManager.getActiveOverlay() == 1)
                    mOverlayManager.hideOverlay(1);
                else
                    mOverlayManager.showOverlay(1);

                if(!Configuration.hasMenuButton(this)) {
                    mToolbarMenu.prepare();
                }

                break;
            case R.id.menu_close:
                // With a hardware menu button the disconnect item disconnects at once; without
                // one, the same item first asks for confirmation through DIALOG_DISCONNECT.
                if(Configuration.hasMenuButton(this)) {
                    disconnect();
                }
                else {
                    disconnectWithPrompt();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(mi);
                break;
        }
        return ret;
    }

    private void showKeyboard()
    {
        KeyboardManager.getInstance().assignKeyboard(mHiddenInputField);
    }

    private void hideKeyboard()
    {
        KeyboardManager.getInstance().resignKeyboard();
    }

    private void disconnectFromDialog(DialogInterface dialog, int id)
    {
        disconnect();
        dialog.dismiss();
    }

    /**
     * showDialog calls this the first time an id is shown and then reuses the cached dialog until
     * removeDialog. The authentication and disconnect dialogs therefore call removeDialog, so they
     * are rebuilt with fresh content next time.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Handle the hardware back button
        DialogInterface.OnKeyListener cancelIfBackButtonPressed
                = new DialogInterface.OnKeyListener()
        {
            // The back key cancels the dialog, which runs that dialog's cancel listener; every
            // dialog below installs this listener, so back follows each dialog's cancel path.
            public boolean onKey(
                    DialogInterface dialog, int keyCode, KeyEvent keyEvent)
            {
                boolean ret = false;
                if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    dialog.cancel();
                    ret = true;
                }
                return ret;
            }
        };

        switch (id)
        {
            // Cancelling the progress dialog by its button, the back key or any other cancel
            // abandons the connection through disconnectFromDialog; touches outside are ignored.
            case DIALOG_PROGRESS:
                View progressView = inflater.inflate(R.layout.dialog_progress, null);
                dialogBuilder
                    .setTitle(R.string.dialog_progress_title)
                    .setView(progressView)
                    .setCancelable(true)
                    .setOnKeyListener(new InclusiveBlockingKeyListener())
                    .setNegativeButton(R.string.dialog_progress_button_cancel,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    disconnectFromDialog(dialog, id);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        public void onCancel(DialogInterface dialog)
                        {
                            disconnectFromDialog(dialog, id);
                        }
                    })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                // Kept in mProgressDialog so showProgress can set its text and later dismiss it.
                mProgressDialog = dialogBuilder.create();
                mProgressDialog.setCanceledOnTouchOutside(false);
                dialog = mProgressDialog;
                break;

            // First-time identity dialog: accepting stores the reported property 19 value as the
            // entry's signature and confirms the server. Cancelling, including a touch outside,
            // reports rejection through the cancel listener.
            case DIALOG_SERVER_CREDENTIALS:
                dialogBuilder
                    .setTitle(R.string.dialog_key_title)
                    .setMessage(String.format(getString(R.string.dialog_key_body),
                                mSession.getPropertyString(19)))
                    .setCancelable(true)
                    .setOnKeyListener(new ExclusiveBlockingKeyListener())
                    .setPositiveButton(R.string.dialog_default_button_positive,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface di, int i)
                                {
                                    di.dismiss();
                                    mAddressBookEntry.setSignature(mSession.getPropertyString(19));
                                    mAddressBookEntry.save();
                                    mSession.verifyServerIdentityResult(true);
                                }
                            })
                    .setNegativeButton(R.string.dialog_default_button_negative,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface di, int i)
                                {
                                    // cancel rather than dismiss, so the rejection in onCancel
                                    // runs.
                                    di.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                mSession.verifyServerIdentityResult(false);
                            }
                         })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                break;

            // Same flow as the first-time dialog, except that a touch outside does not close it,
            // so rejection needs the negative button or back.
            case DIALOG_SERVER_CREDENTIALS_CHANGED:
                dialogBuilder
                    .setTitle(R.string.dialog_key_changed_title)
                    .setMessage(String.format(getString(R.string.dialog_key_changed_body),
                                mSession.getPropertyString(19)))
                    .setCancelable(true)
                    .setOnKeyListener(new ExclusiveBlockingKeyListener())
                    .setPositiveButton(R.string.dialog_default_button_positive,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface di, int i)
                                {
                                    di.dismiss();
                                    mAddressBookEntry.setSignature(mSession.getPropertyString(19));
                                    mAddressBookEntry.save();
                                    mSession.verifyServerIdentityResult(true);
                                }
                            })
                    .setNegativeButton(R.string.dialog_default_button_negative,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface di, int i)
                                {
                                    di.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                mSession.verifyServerIdentityResult(false);
                            }
                        })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                break;

            // Only the fields the session needs are shown, and a stored username is filled in.
            case DIALOG_AUTHENTICATION:
                View loginView = inflater.inflate(R.layout.dialog_authentication, null);
                final EditText userEdit = (EditText)loginView.findViewById(R.id.UserEdit);
                final EditText passEdit = (EditText)loginView.findViewById(R.id.PassEdit);

                if (!mSession.needsUsername())
                {
                    userEdit.setVisibility(View.GONE);
                }

                if (!mSession.needsPassword())
                {
                    loginView.findViewById(R.id.PassEdit).setVisibility(View.GONE);
                }

                String username = mAddressBookEntry.getUsername();
                if(mSession.needsUsername() && username != null)
                {
                    userEdit.setText(username);
                }

                dialogBuilder
                    .setTitle(R.string.dialog_auth_title)
                    .setView(loginView)
                    .setCancelable(true)
                    .setOnKeyListener(new ExclusiveBlockingKeyListener())
                    .setPositiveButton(R.string.dialog_auth_button_ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Fields the session does not need are sent and stored as
                                    // null, even if their hidden boxes hold text.
                                    mUsername = null;
                                    mPassword = null;
                                    if (mSession.needsUsername())
                                    {
                                        mUsername = userEdit.getText().toString();
                                    }
                                    if (mSession.needsPassword())
                                    {
                                        mPassword = passEdit.getText().toString();
                                    }
                                    mSession.credentialsResult(mUsername, mPassword);
                                    // The entered credentials are saved after being passed to the
                                    // session; a later failure clears only the password, through
                                    // authenticationFailure.
                                    mAddressBookEntry.setUsername(mUsername).setPassword(mPassword);
                                    mAddressBookEntry.save();

                                    InputMethodManager imm
                                        = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
                                    imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);

                                    // removeDialog drops the cached instance, so the next request
                                    // rebuilds the layout from the session's current needs.
                                    dialog.dismiss();
                                    removeDialog(id);
                                }
                            })
                    .setNegativeButton(R.string.dialog_auth_button_cancel,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The soft keyboard is hidden from both fields' windows before
                                    // leaving, as on the other exit paths.
                                    InputMethodManager imm
                                            = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
                                    imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);

                                    disconnectFromDialog(dialog, id);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {

                            InputMethodManager imm
                                = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
                            disconnectFromDialog(dialog, id);
                        }

                      })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);

                userEdit.setOnFocusChangeListener(new AutoFocusListener(dialog));
                passEdit.setOnFocusChangeListener(new AutoFocusListener(dialog));

                // When a password is needed and the username box is hidden or has no stored name,
                // focus is left as the layout gives it. Otherwise the password box is asked for
                // focus, so a prefilled username leads straight to the password.
                if(mSession.needsPassword() && (!mSession.needsUsername() || username == null))
                    break;

                passEdit.requestFocus();

                break;

            case DIALOG_ERROR:

                // Any other dialog still registered is removed first, so the error dialog is the
                // only managed dialog left.
                removeAllDialogs();
                dialogBuilder
                    .setTitle(R.string.dialog_error_title)
                    .setMessage(ViewerUtils.localizedError(this,mSession.getLastError()))
                    .setCancelable(true)
                    .setOnKeyListener(new InclusiveBlockingKeyListener())
                    .setPositiveButton(R.string.dialog_error_button_ok,
                            new DialogInterface.OnClickListener()
                            {
                                // Acknowledging and cancelling both finish the activity; finish()
                                // then also ends the session when the state is 9 or 10.
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    DesktopActivity.this.finish();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            DesktopActivity.this.finish();
                        }
                    })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                break;

            // Every exit path of the confirmation calls removeDialog so it is rebuilt each time;
            // only the positive button disconnects.
            case DIALOG_DISCONNECT:
                dialogBuilder
                    .setTitle(R.string.dialog_disconnect_title)
                    .setMessage(R.string.dialog_disconnect_body)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_disconnect_button_ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    DesktopActivity.this.disconnect();
                                    removeDialog(id);
                                }
                            })
                    .setNegativeButton(R.string.dialog_disconnect_button_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    removeDialog(id);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog)
                            {
                                removeDialog(id);
                            }
                        })
                    .setOnKeyListener(cancelIfBackButtonPressed);

                dialog = dialogBuilder.create();
                // A touch outside cancels, which, like the negative button, keeps the session
                // running.
                dialog.setCanceledOnTouchOutside(true);
                break;

            default:
                break;
        }

        return dialog;
    }

    /**
     * A trackball press and release act as pointer button 1. Motion moves the cursor by the
     * amounts from getUnit, and the same amounts go to MomentumManager with the event time, after
     * which a preemptable deceleration is started.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        boolean ret = true;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                onMouseDown(1);
                break;

            case MotionEvent.ACTION_UP:
                onMouseUp(1);
                break;

            case MotionEvent.ACTION_MOVE:
                onMouseMove(getUnit(ev.getX()), getUnit(ev.getY()));
                mMomentumManager.addDelta(getUnit(ev.getX()),
                                          getUnit(ev.getY()),
                                          ev.getEventTime());
                mMomentumManager.startPreemptableDeceleration();
                break;

            default:
                ret = super.onTrackballEvent(ev);
        }

        return ret;
    }

    /**
     * Maps a raw trackball offset to a signed cursor step that grows exponentially: 1.3 raised to
     * (|p| * 24), capped at 200 / scale, with p's sign. For p = 0.5 the step is 1.3^12 ≈ 23.3; p =
     * 1 would give 1.3^24 ≈ 543, capped to 200 at scale 1 or 100 at scale 2. Zero returns 0
     * directly, which also keeps p / np from dividing by zero.
     */
    private float getUnit(float p) 
    {
        float ret = 0;
        if(p != 0)
        {
            float ep = (float)1.3;
            float lc = 24;
            
            float np = Math.abs(p);
                
            float sign = p / np;
            float absMaxUnit = 200  / mDesktopView.getScale();
            
            float unit = (float)Math.pow(ep, np * lc);
            ret = Math.min(unit, absMaxUnit) * sign;
        }
        return ret;
    }

    /**
     * Clears the active overlay with showOverlay(-1) before showing the disconnect confirmation.
     */
    private void disconnectWithPrompt()
    {
        mOverlayManager.showOverlay(-1);
        showDialog(DIALOG_DISCONNECT);
    }

    /**
     * Synchronized on the activity. At state 8 it first clears overlays, logs the session duration
     * with AppRater and saves a large preview screenshot to the entry; in every state it then
     * disconnects the session and finishes.
     */
    private synchronized void disconnect()
    {
        if (mSession.getState() == 8)
        {
            mOverlayManager.showOverlay(-1);
            AppRater appRater = new AppRater(this);
            appRater.logSession(mSession.getDuration());
            Bitmap b = mSession.getScreenShot(mAddressBookEntry.largePreviewWidth(),
                    mAddressBookEntry.largePreviewHeight());
            mAddressBookEntry.setPreviews(b).save();
            // The bitmap is recycled right after save returns, so save must be done with it by
            // then.
            b.recycle();
        }
        mSession.disconnect();
        finish();
    }

    ////////////////////////////////////////////////////////////////
    // export interface implements ViewerSessionListener
    ////////////////////////////////////////////////////////////////

    public void regionUpdateEnd(int left, int top, int right, int bottom)
    {
        // Called by the session after a region changes; the rectangle is given as left, top,
        // right, bottom edges in desktop pixels and redrawn.
        mDesktopView.draw(left, top, right, bottom);
    }

    ////////////////////////////////////////////////////////////////
    // request methods for MouseListener
    ////////////////////////////////////////////////////////////////

    public void onMouseDown(int buttonType)
    {
        // Clears the info bar, sets the button's bit and sends the new mask at the current cursor,
        // with the position truncated to int.
        log.d(TAG, String.format("sending pointer event [%d]", mouseButtons));
        mInfoBar.clear();
        mouseButtons |= buttonType;
        mSession.sendPointerEvent(mouseButtons, (int) mCursorX, (int) mCursorY);
    }

    public void onMouseUp(int buttonType)
    {
        log.d(TAG, String.format("sending pointer event [%d]", mouseButtons));
        // Clears only the released button's bit, so other held buttons stay down. After sending,
        // held extension-keyboard modifiers are released and pending input is cleared, so a
        // modifier applies to at most one click.
        mouseButtons &= ~buttonType;

        mSession.sendPointerEvent(mouseButtons, (int) mCursorX, (int) mCursorY);
        
        mExtensionKeyboard.releaseModifierKeys();
        mEventManager.clear();
    }

    ////////////////////////////////////////////////////////////////
    // methods for ViewerSessionListener
    ////////////////////////////////////////////////////////////////

    public void desktopResize(int width, int height)
    {
        // On a server resize, the content size is updated and fully redrawn, the scale returns to
        // fill, and the cursor moves to the middle of the view.
        updateSize(width, height);
        resetScale();
        centerCursor();
    }

    private void centerCursor()
    {
        // Converts the view's centre to desktop coordinates through the current scroll and scale;
        // for an 800×600 view the centre (400, 300) is mapped.
        Point center = mDesktopView.contentCoordinates(
                           new Point(mDesktopView.getWidth() / 2, mDesktopView.getHeight() / 2));
        setCursorPosition(center.x, center.y);
    }

    private void updateSize(int width, int height)
    {
        // Setting the size is followed by a draw of the whole 0..width by 0..height rectangle.
        mDesktopView.setContentSize(width, height);
        mDesktopView.draw(0, 0, width, height);
    }

    // implement MouseListener interface
    public void onMouseMove(float deltaX, float deltaY)
    {
        // Deltas are in view pixels and are divided by the scale to get desktop pixels: a 10-pixel
        // drag at scale 2 moves the cursor 5 desktop pixels. The result is clamped to 0..width-1
        // and 0..height-1, so on a 1024-wide desktop x never passes 1023.
        mEventManager.clear();
        mInfoBar.clear();

        float cx = mCursorX + deltaX / mDesktopView.getScale();
        float cy = mCursorY + deltaY / mDesktopView.getScale();

        cx = Graphics.constrain(0, mSession.getWidth() - 1, cx);
        cy = Graphics.constrain(0, mSession.getHeight() - 1, cy);

        setCursorPosition(cx, cy);

        updateCursorRegion();
    }

    /**
     * The one place the cursor moves. It stores the desktop coordinates and sends a pointer event
     * with the current button mask, so drags carry the held buttons. It then asks the desktop view
     * to centre on the cursor and moves the cursor image.
     */
    private void setCursorPosition(float x, float y)
    {
        mCursorX = x;
        mCursorY = y;

        mSession.sendPointerEvent(mouseButtons, (int) mCursorX, (int) mCursorY);

        // tell the viewer to center the cursor
        mDesktopView.setCenter(mCursorX, mCursorY);

        repositionCursor();
    }

    /**
     * Places the cursor image at the cursor's view position. When the on-screen toolbar is in use,
     * the toolbar is set to state 1 while the cursor is over it and to state 0 otherwise.
     */
    private void repositionCursor() {
        // move our cursor
        mCursorPoint.set((int) mCursorX, (int) mCursorY);
        Point location = mDesktopView.viewCoordinates(mCursorPoint);
        mCursorView.setPosition(location.x, location.y);

        // check if the cursor is inside the toolbar
        if(!Configuration.hasMenuButton(this)) {
            mToolbarMenu.getGlobalVisibleRect(mToolbarDrawingRect);

            int margindip = FullscreenToolbar.getFadeMarginDip();
            int margin = Math.round(SizeConverter.convertDpToPx(margindip));
            // The toolbar rectangle is widened by the fade margin on the left, right and bottom
            // but not the top. With a toolbar from x 100 to 300 ending at y 60 and a 10-pixel
            // margin, the test area becomes x 90 to 310 and extends to y 70.
            mToolbarDrawingRect.set(mToolbarDrawingRect.left - margin,
                    mToolbarDrawingRect.top,
                    mToolbarDrawingRect.right + margin,
                    mToolbarDrawingRect.bottom + margin);

            // Both rectangles are compared in global screen coordinates, so the cursor's view
            // position is offset by the desktop view's global top-left corner.
            mDesktopView.getGlobalVisibleRect(mDesktopViewDrawingRect);
            int x_global = location.x + mDesktopViewDrawingRect.left;
            int y_global = location.y + mDesktopViewDrawingRect.top;
            if (mToolbarDrawingRect.contains(x_global, y_global))
            {
                mFullscreenToolbar.setState(1);
            }
            else
            {
                mFullscreenToolbar.setState(0);
            }
        }
    }

    /**
     * Uses two thresholds so the region flips only after the cursor crosses a band. With a
     * 900-pixel view it switches to the lower region above 600 and back to the top region below
     * 300; between them nothing changes. The y used is the desktop y times the scale, with no
     * scroll offset. Each flip calls overlayFrameDidChange to move the zoom controls.
     */
    private void updateCursorRegion()
    {
        float minYToTopRegion = mDesktopView.getHeight() / 3.0f;
        float maxYToTopRegion = mDesktopView.getHeight() / 1.5f;
        float y = mCursorY * mDesktopView.getScale();

        if(y > maxYToTopRegion)
        {
            if(mCursorIsInTopRegion)
            {
                mCursorIsInTopRegion = !mCursorIsInTopRegion;
                overlayFrameDidChange();
            }
        }
        else if(y < minYToTopRegion)
        {
            if(!mCursorIsInTopRegion)
            {
                mCursorIsInTopRegion = !mCursorIsInTopRegion;
                overlayFrameDidChange();
            }
        }
    }

    public void serverCutText(String text)
    {
        // Server clipboard text is written to the local clipboard.
        ClipboardManager cm
            = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    ////////////////////////////////////////////////////////////////
    // methods for ScaleListener
    ////////////////////////////////////////////////////////////////

    public void beginScale()
    {
        // Records the scale at the start of a pinch; setScale multiplies the gesture factor by it,
        // so a start of 1.5 and a factor of 2 give 3.
        mDesktopScale = mDesktopView.getScale();
    }

    public void setScale(float scale)
    {
        // Re-centring after each step keeps the remote pointer in the middle of the view while
        // pinching.
        mDesktopView.setScale(mDesktopScale * scale);
        centerCursor();
    }

    public void endScale()
    {
        // Stores the final scale as the base for the next pinch and updates whether zooming in and
        // out are still possible.
        mDesktopScale = mDesktopView.getScale();
        updateZoomControls();
    }

    public void zoomIn()
    {
        // Zooms around the cursor's view position and keeps the returned scale as the base for the
        // next pinch; zoomOut below does the same in the other direction.
        Point p = mDesktopView.viewCoordinates(
                      new Point((int) mCursorX, (int) mCursorY) );

        mDesktopView.setScaleCenter(p.x, p.y);
        mDesktopScale = mDesktopView.zoomIn();
        repositionCursor();
        updateZoomControls();
    }

    public void zoomOut()
    {
        Point p = mDesktopView.viewCoordinates(
                      new Point((int) mCursorX, (int) mCursorY) );

        mDesktopView.setScaleCenter(p.x, p.y);
        mDesktopScale = mDesktopView.zoomOut();
        repositionCursor();
        updateZoomControls();
    }

    public void setScaleCenter(Graphics.Point p)
    {
        // Converts a view point to desktop coordinates before it is used as the scale centre.
        Point e = mDesktopView.contentCoordinates(new Point(p.x, p.y));
        mDesktopView.setScaleCenter(e.x, e.y);
    }

    public void stateChanged(int newState)
    {
        // A state change while resumed is handled with resume false, so state 8 also resets the
        // scale, shows the security notification and centres the cursor.
        handleState(newState,false);
    }

    public void onWindowFocusChanged(boolean focused)
    {
        // The desktop view is enabled only while the window has focus, so it is disabled while
        // another window such as a dialog holds focus.
        mDesktopView.enable(focused);
    }

    private void handleState(int newState, boolean resume)
    {
        // The progress dialog is updated before the state-specific work, so any dialog opened
        // below appears after it has been shown or closed.
        showProgress(newState);
        switch (newState)
        {
            case 0:
                // State 0 builds a license string from a bundled constant and adds it to the
                // session. A VNCException is only logged, and the connect to mAddress still runs.
                getAssets();
                try
                {
                    LicenseObfuscator obfuscator = new LicenseObfuscator("PaVMltpS");
                    String editionLicenseStr = obfuscator.convert(new String(ObfuscatedLicense.obfuscatedLicense));
                    mSession.addLicense(new ByteArrayInputStream(editionLicenseStr.getBytes()));
                }
                catch (VNCException e)
                {
                    Log.w(TAG, "License error:", e);
                }

                mSession.connect(mAddress);
                break;

            case 3:
                // State 3 starts server identity verification and state 5 starts credential
                // handling; both answer the session later, possibly from a dialog.
                verifySignature();
                break;

            case 5:
                requiresCredentials();
                break;

            case 8:
                // Every arrival at state 8, including a resume, resizes the content, pushes the
                // local clipboard and refreshes the cursor image. Scale reset, the security
                // notification and cursor centring happen only on a fresh change, so a resume
                // keeps the current zoom and pointer.
                updateSize(mSession.getWidth(), mSession.getHeight());
                sendClipboard();

                if (!resume)
                {
                    resetScale();
                    showSecurityNotification();
                    centerCursor();
                }

                displayCursor();

                if(!Configuration.hasMenuButton(this)) {
                    mToolbarMenu.prepare();
                    mFullscreenToolbar.show();
                }

                break;

            case 9:
                // States 9 and 11 finish the activity; of the two, finish() also ends the session
                // only for state 9.
                finish();
                break;

            case 10:
                // For state 10 with last error 7 the stored password is cleared first; the error
                // dialog is shown in every state 10 case.
                if (mSession.getLastError() == 7)
                {
                    authenticationFailure(true);
                }

                showError();
                break;

            case 11:
                finish();
                break;

            default:
                break;
        }
    }

    private void resetScale()
    {
        mDesktopView.setScaleFill();
    }

    private void showSecurityNotification()
    {
        // Shows the encryption bit count reported by the session.
        mSecurityNotificationView.notifyEncryptionBits(
            mSession.getEncryptionBits());
    }

    private void showError()
    {
        showDialog(DIALOG_ERROR);
    }

    public void authenticationFailure(boolean willPrompt)
    {
        // Clears the saved password, so the next requiresCredentials sees a needed password with
        // none stored and prompts; willPrompt does not change this.
        mAddressBookEntry.setPassword(null).save();
    }

    public void requiresCredentials()
    {
        // Prompts only when the stored values do not match what the server needs. Either a needed
        // username with none stored, or a stored password the server does not need, opens the
        // dialog. No username needed and none stored, with a needed password that is stored, sends
        // the stored values directly.
        mUsername = mAddressBookEntry.getUsername();
        mPassword = mAddressBookEntry.getPassword();
        if ((mSession.needsUsername() != (mUsername != null))
            || (mSession.needsPassword() != (mPassword != null)))
        {
            showDialog(DIALOG_AUTHENTICATION);
        }
        else
        {
            mSession.credentialsResult(mUsername, mPassword);
        }
    }

    /**
     * Method to listen for layout changes in the Desktop viewer
     */
    public void onSizeChanged(int w, int h)
    {
        // Only at state 8: re-applying the same cursor position sends a pointer event and
        // re-centres the view in the new layout, and the zoom limits are rechecked for the new
        // size.
        if (mSession.getState() == 8)
        {
            setCursorPosition(mCursorX, mCursorY);

            updateZoomControls();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves an active overlay; only when getActiveOverlay returns -1 does it
        // prompt to disconnect.
        if(mOverlayManager.getActiveOverlay() != -1)
        {
            mOverlayManager.showOverlay(-1);
        }
        else
        {
            disconnectWithPrompt();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // TouchListener
    /////////////////////////////////////////////////////////////////////

    public void touchBegan(Graphics.Point currentPoint, long timestamp)
    {
        // Any touch start or move shows the fullscreen toolbar on devices without a menu button,
        // and the zoom controls.
        if(!Configuration.hasMenuButton(this)) {
            mFullscreenToolbar.show();
        }
        showZoomControls();
    }

    public void touchMoved(Graphics.Point previousPoint, Graphics.Point currentPoint,
            long timestamp)
    {
        if(!Configuration.hasMenuButton(this)) {
            mFullscreenToolbar.show();
        }

        showZoomControls();
    }

    public void touchEnded(Graphics.Point previousPoint, Graphics.Point currentPoint,
            long timestamp)
    {

    }

    private void showZoomControls()
    {
        // Skipped during multi-touch gestures; otherwise each zoom button is enabled by whether
        // the view can still zoom that way, and the controls are shown.
        if(!mTouchAdapter.isMultiTouch())
        {
            mZoomView.setZoomInEnabled(mDesktopView.canZoomIn());
            mZoomView.setZoomOutEnabled(mDesktopView.canZoomOut());
            mZoomView.showControls();
        }

    }

    private void updateZoomControls()
    {
        // Updates enabled states only, without making hidden controls visible.
        mZoomView.setZoomInEnabled(mDesktopView.canZoomIn());
        mZoomView.setZoomOutEnabled(mDesktopView.canZoomOut());
    }

    public void overlayFrameWillChange(int newHeight)
    {
        // Zoom controls stay hidden while the overlay frame changes; overlayFrameDidChange shows
        // them again in their new place.
        mZoomView.hideControls();
        mFrameHeightDelta = newHeight;
    }

    public void overlayFrameDidChange()
    {
        // New layout parameters are built from the current ones and centred horizontally. The
        // controls are then pinned to the edge away from the cursor: the bottom when the cursor is
        // in the top region, with the stored height subtracted from the bottom margin, otherwise
        // the top.
        RelativeLayout.LayoutParams lp
            = new RelativeLayout.LayoutParams(mZoomView.getLayoutParams());

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if(mCursorIsInTopRegion)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin -= mFrameHeightDelta;
        }
        else
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        mZoomView.setLayoutParams(lp);

        showZoomControls();

        if(!Configuration.hasMenuButton(this)) {
            mToolbarMenu.prepare();
        }
    }

    @Override
    public void finish()
    {
        // The session itself is finished only in states 9 and 10, before the activity finishes.
        if (mSession.getState() == 10
            || mSession.getState() == 9)
        {
            mSession.finish();
        }
        super.finish();
    }

    public void cursorUpdate()
    {
        displayCursor();
    }

    public void onForceFinish()
    {
        // Only disconnects the session; no preview is saved and the activity is not finished here.
        mSession.disconnect();
    }

    public void onKeyboardStateChanged(int keyboardState)
    {
        // Keyboard state 2 removes the keyboard overlay; any state change clears pending input and
        // the info bar.
        if (keyboardState == 2)
            mOverlayManager.hideOverlay(0);

        mEventManager.clear();
        mInfoBar.clear();
    }

    public void onShowKeyboardClicked()
    {
        showKeyboard();
    }

    public void onDismissClicked()
    {
        // Dismiss on the info bar hides the keyboard overlay.
        mOverlayManager.hideOverlay(0);
    }

    public void onSecurityStateChanged(int capabilities)
    {
        // Value 0 puts the hidden field in normal mode and 1 in secure mode; other values keep the
        // current mode.
        switch (capabilities)
        {
            case 0:
                mHiddenInputField.setMode(CapturingEditText.MODE.NORMAL);
                break;

            case 1:
                mHiddenInputField.setMode(CapturingEditText.MODE.SECURE);
                break;

            default :
                break;
        }

        // restartInput runs in every case, so the input method reloads the field's settings after
        // a mode change.
        mImm.restartInput(mHiddenInputField);

        mInfoBar.clear();
        mEventManager.clear();
    }

    protected String getTag()
    {
        return TAG;
    }

    private void removeAllDialogs()
    {
        // Removes ids 0 to 5, which covers every dialog id declared above.
        for (int dialog = 0; dialog < DIALOG_COUNT; ++dialog)
            removeDialog(dialog);
    }

    public void onClearModifierKeys()
    {
        // Clears held modifiers on both the extension keyboard and the info bar display.
        log.d(TAG, "clearing modifier keys");

        mExtensionKeyboard.releaseModifierKeys();
        mInfoBar.clearMetaKeys();

        // It is possible for the user to hold down the alternate
        // keyboard and tap the ctrl key, instead of releasing it,
        // thus arriving here with the keyboard not being in normal
        // mode.

        if (mHiddenInputField.getMode() != CapturingEditText.MODE.NORMAL)
        {
            mHiddenInputField.setMode(CapturingEditText.MODE.NORMAL);
            mImm.restartInput(mHiddenInputField);
        }
    }

    public void onModifierKey(KeyboardKey.Info key, boolean down)
    {
        // Updates the info bar's modifier display and switches the field to modifier mode,
        // restarting input, for every modifier except left shift. The key is then sent to the
        // server by its RFB keycode.
        log.d(TAG, String.format("onModifierKey [%s] [%s]", key, down));

        mInfoBar.setMetaKeyState(key.getRfbKeycode(), down);

        if (!key.equals(KeyboardKey.Info.LEFT_SHIFT))
        {
            mHiddenInputField.setMode(CapturingEditText.MODE.MODIFIER);
            mImm.restartInput(mHiddenInputField);
        }

        mSession.sendKey(down, key.getRfbKeycode());
    }

    public void sendSingleHwKey(boolean down, int rfbKeyCode)
    {
        // Clearing first keeps the info bar and event manager from joining this key to earlier
        // typed text.
        log.d(TAG, String.format("sendSingleHwKey [%s] [%d]", down, rfbKeyCode));
        mInfoBar.clear();
        mEventManager.clear();
        mSession.sendKey(down, rfbKeyCode);
    }

    public void onSendEvents(TextDelta delta)
    {
        // Each key event of the delta is sent in list order, so presses and releases reach the
        // server in sequence.
        List<VncKeyEvent> events = delta.getKeyEvents();
        for (VncKeyEvent event : events)
        {
            log.d(TAG, String.format("Sending [%s] [%s]",
                    event.mIsKeyDown, event.mXKeyCode));
            mSession.sendKey(event.mIsKeyDown, event.mXKeyCode);
        }

        // Printable deltas are appended to the info bar; anything else clears the bar and the
        // pending input state.
        if (delta.isPrintable())
        {
            mInfoBar.appendTextDelta(delta);
        }
        else
        {
            mInfoBar.clear();
            mEventManager.clear();
        }
    }
}
