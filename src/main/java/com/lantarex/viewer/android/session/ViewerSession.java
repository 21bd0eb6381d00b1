/*
 * Wraps one VNC viewer SDK instance as a single remote-desktop session. It configures the viewer,
 * gets RSA key data (stored or newly generated), connects, and tracks progress through integer
 * states that every registered observer hears about on each change. Most SDK callbacks are
 * reposted to a Handler tied to the thread that built the session, so state, desktop size, cursor
 * and error handling run there. serverCutText and frame-buffer updates reach the listener directly
 * instead. Errors go through error() into handleError, which retries a limited number of times or
 * settles in a disconnected or error state, while finish() resets the viewer and then destroys it
 * and the frame buffer.
 */
package com.lantarex.viewer.android.session;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.lantarex.viewer.android.utility.Graphics;
import com.lantarex.viewer.android.utility.MemoryTracker;
import com.lantarex.viewer.android.widget.ImageProvider;
import com.lantarex.viewersdk.VNCCursor;
import com.lantarex.viewersdk.VNCException;
import com.lantarex.viewersdk.VNCPixelFormat;
import com.lantarex.viewersdk.VNCViewer;
import com.lantarex.viewersdk.VNCViewerListener;
import com.lantarex.viewersdk.VNCViewerSDK;
import com.lantarex.viewersdk.VNCViewerScaledNativeFrameBuffer;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

public class ViewerSession implements ImageProvider, VNCViewerListener, ViewerAutoSelectorListener,
    KeyboardListener, MemoryTracker.TrackedInstance {

  public static final String TAG = "ViewerSession";

  /**
   * Error code indicating that we were unable to parse the given address.
   */
  public static final int ERROR_INVALID_ADDRESS = 10000;

  /**
   * On a successful connect, this class sets states that rise through these constants, though some
   * steps happen only when the server asks for them.
   */
  public static final int STATE_UNINITIALIZED = 0;

  public static final int STATE_PREPARING_SECURITY = 1;

  public static final int STATE_CONNECTING = 2;

  public static final int STATE_QUERYING_SERVER_CREDENTIALS = 3;

  public static final int STATE_SERVER_CREDENTIALS = 4;

  public static final int STATE_QUERYING_AUTHENTICATION = 5;

  public static final int STATE_AUTHENTICATING = 6;

  /**
   * Preparing desktop data for presentation.
   */
  public static final int STATE_PREPARING_DESKTOP = 7;

  /**
   * Active VNC connection.
   */
  public static final int STATE_CONNECTED = 8;

  /**
   * Disconnected with no error.
   */
  public static final int STATE_DISCONNECTED = 9;

  /**
   * Disconnected with error.
   */
  public static final int STATE_ERROR = 10;

  /**
   * Finished.
   */
  public static final int STATE_FINISHED = 11;

  /**
   * The viewer prioritizes high quality graphics over speed.
   */
  public static final int QUALITY_HIGH = 1;

  /**
   * Quality values pass unchanged to ViewerAutoSelector.setQuality.
   */
  public static final int QUALITY_AUTOMATIC = 0;

  /**
   * The viewer prioritizes speed over high quality graphics.
   */
  public static final int QUALITY_LOW = 2;

  /**
   * The count includes the first try: mConnectionAttempts starts at 1 and handleError retries
   * error code 1 only while the count is below 3, so a host gets at most three connect tries.
   */
  private int MAX_CONNECTION_ATTEMPTS = 3;

  /**
   * In the same way, error code 7 is retried while mAuthenticationAttempts is below 2, which gives
   * one retry after the first failed authentication.
   */
  private int MAX_AUTHENTICATION_ATTEMPTS = 2;

  /**
   * Certificate of the viewer SDK.
   */
  protected static final String VIEWER_SDK_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
      + "MIIC9zCCAd+gAwIBAgIBATANBgkqhkiG9w0BAQUFADAwMRAwDgYDVQQKEwdSZWFs\n"
      + "Vk5DMRwwGgYDVQQDExNSZWFsVk5DLVZpZXdlci1Sb290MB4XDTExMDIwODA5Mzgz\n"
      + "MFoXDTMxMDIwMzA5MzgzMFowJDEQMA4GA1UEChMHUmVhbFZOQzEQMA4GA1UEAxMH\n"
      + "QU5EUk9JRDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAq99pT5gGIv37XWw7\n"
      + "CTFxSdkFyPK7wuUeAEPjDZqIYl1z2upc99Qez7PzalrW7KthI9/e9fxwrwTEKc0+\n"
      + "hjsNfg5Ga7hidJtufdFtQsPVYC9xHx6iyScYwoM9PawSd3n/2DQMwTfnOSdc233N\n"
      + "KBUdmIyfVjOvi+GvGYYWdc2wBqcCAwEAAaOBqzCBqDAdBgNVHQ4EFgQU+grbTFUK\n"
      + "97Hg4EuBoD6KMuxkdSYwYAYDVR0jBFkwV4AURgFa0WdlpKw3vMhcgV8fGilkXROh\n"
      + "NKQyMDAxEDAOBgNVBAoTB1JlYWxWTkMxHDAaBgNVBAMTE1JlYWxWTkMtVmlld2Vy\n"
      + "LVJvb3SCCQCfvSFdOh5j3jAMBgNVHRMEBTADAQH/MBcGA1UdJQQQMA4GDCqGOgAB\n"
      + "go+1YYIsATANBgkqhkiG9w0BAQUFAAOCAQEAoNPdSpejPt8FjNM6S3FdgNYZEgKI\n"
      + "S//caCt1uSj6MlWWldQqX8uJfPIbjN9jUEpwNtTJ19SkSo8O/GipzJUzf91Csg9I\n"
      + "XTdR76JrBIu9wJ7dkz6mdC6CSycWoMPnsXz13ruxlLUwElznx383VgitNjOIoCUk\n"
      + "ADZWHZY2Or1oEe12zCwyCF3cY/sAu8yTXM69KNDEOJaQG3sjDfbhJ8cXH01ysirw\n"
      + "UeF64hhohoIff2dHLXlIoqdRWUdOEy9OMU1OxlxzkWR3uaXeqSuIxjucq8tEn23l\n"
      + "wr3kZYLR3NLbW+wbnxXQNdUyT9A118ymrFlz9cDUoiMnrG1fNxSc0M5eTA==\n"
      + "-----END CERTIFICATE-----\n";

  /**
   * The underlying SDK viewer.
   */
  private VNCViewer mViewer;

  /**
   * Created on the constructing thread, so runnables posted here from SDK callbacks run on that
   * thread's Looper; build the session on the thread that should own its state.
   */
  private Handler mHandler = new Handler();

  private ViewerSessionListener mListener = null;

  /**
   * Guarded by its own monitor in register, unregister, setState and finishOrphan; its size also
   * decides whether handleError finishes the session itself.
   */
  private final ArrayList<ViewerSessionStateObserver> mStateObserverArray =
      new ArrayList<ViewerSessionStateObserver>(3);

  private ViewerKeyStore mKeyStore = null;

  /**
   * Changed only through setState, so every change reaches the observers.
   */
  private int mState = STATE_UNINITIALIZED;

  private int mDesktopWidth = 0;

  private int mDesktopHeight = 0;

  /**
   * Both counters count the current try, start at 1, and go back to 1 once handleError gives up.
   */
  private int mConnectionAttempts = 1;

  private int mAuthenticationAttempts = 1;

  private Bitmap mCursorBitmap = null;

  private int mCursorHotspotX = 0;

  private int mCursorHotspotY = 0;

  private VNCViewerScaledNativeFrameBuffer mFrameBuffer;

  private String mAddress;

  private Date mStartDate = null;

  private Date mEndDate = null;

  /**
   * Chooses pixel format and encoding automatically.
   */
  private ViewerAutoSelector mViewerAutoSelector;

  /**
   * Threading help for mViewer.
   */
  private ViewerEventDispatcher mViewerEventDispatcher;

  /**
   * Set by verifyServerIdentityResult; when false, handleError turns error code 8 into a plain
   * disconnection instead of an error.
   */
  private boolean mAcceptServer = true;

  /**
   * The scaling buffer returned by setScaleBufferSize; draw reads each scaled region out of it.
   */
  private ByteBuffer mByteBuffer;

  private boolean mNeedsUsername;

  private boolean mNeedsPassword;

  /**
   * Whether the user has cancelled the session.
   */
  private boolean mCancelled = false;

  /**
   * The last error that occurred.
   */
  private int mLastError = -1;

  protected ViewerSession() {
    MemoryTracker.registerInstance(this);

    // 32-bit little-endian true colour with red in the low byte, green next and blue at bit 16
    // leaves the top byte free; connect later sets the alpha mask at shift 24, and bitmaps use
    // ARGB_8888.
    final VNCPixelFormat pixelFormat =
        new VNCPixelFormat().setDepth(24).setBitsPerPixel(32).setBigEndianFlag(false)
            .setTrueColorFlag(true).setRedShift(0).setGreenShift(8).setBlueShift(16).setRedMax(255)
            .setGreenMax(255).setBlueMax(255);

    mFrameBuffer = new VNCViewerScaledNativeFrameBuffer(pixelFormat);

    // Tell the framebuffer to draw pixels into a pre-allocated byte array
    // before handing off to the bitmap.
    mByteBuffer = mFrameBuffer.setScaleBufferSize(128, 128);

    // SDK creation failures are rethrown unchecked, so a session is never built without a viewer.
    try {
      mViewer = VNCViewerSDK.viewerCreate(mFrameBuffer);
    } catch (VNCException e) {
      throw new RuntimeException(e);
    }
    mViewer.setListener(this);

    mViewerAutoSelector = new ViewerAutoSelector();
    mViewerAutoSelector.setListener(this);

    // Input and display-update requests go through this dispatcher rather than straight to
    // mViewer; cleanup calls finish on it.
    mViewerEventDispatcher = new ViewerEventDispatcher(mViewer);

    setState(STATE_UNINITIALIZED);
  }

  /**
   * Adds license from the stream to the VNCViewer
   * 
   * @param licenseStream the stream containing the license
   */
  public void addLicense(InputStream licenseStream) throws VNCException {
    mViewer.addLicense(licenseStream);
  }

  /**
   * Tells the Viewer whether display updates should be enabled.
   */
  public void enableDisplayUpdates(boolean enable) {
    // Queued through the dispatcher like pointer and key events, not applied to the viewer at
    // once.
    mViewerEventDispatcher.sendEvent(new ViewerEnableDisplayUpdatesEvent(enable));
  }

  /**
   * Sets the quality the auto-selector uses to choose the pixel format and
   * encoding.
   * 
   * @see #setParameter(String, String)
   */
  public void setQuality(int quality) {
    mViewerAutoSelector.setQuality(quality);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.lantarex.viewer.android.session.ViewerAutoSelectorListener#onPixelFormatChanged
   * (com.lantarex.viewersdk.VNCPixelFormat)
   */
  @Override
  public void onPixelFormatChanged(VNCPixelFormat pixelFormat) {
    mViewer.setPixelFormat(pixelFormat);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.lantarex.viewer.android.session.ViewerAutoSelectorListener#onEncodingChanged
   * (int)
   */
  @Override
  public void onEncodingChanged(int encoding) {
    // Encoding numbers not listed below leave the name empty, and that value is still passed to
    // setParameter.
    String stringEncoding = "";
    switch (encoding) {
      case 21:
        stringEncoding = "JPEG";
        break;
      case 22:
        stringEncoding = "JRLE";
        break;
      case 16:
        stringEncoding = "ZRLE";
        break;
      case 15:
        stringEncoding = "TRLE";
        break;
      case 0:
        stringEncoding = "Raw";
        break;
    }

    setParameter("PreferredEncoding", stringEncoding);
  }

  /**
   * Sets a string parameter on mViewer.
   * 
   * @see VNCViewer#setParameter(String, String)
   */
  public void setParameter(String key, String value) {
    // SDK failures are not thrown to the caller; error() reposts them to handleError, which may
    // retry or change state.
    try {
      mViewer.setParameter(key, value);
    } catch (VNCException e) {
      error(e.errorCode);
    }
  }

  /**
   * Sets a numeric parameter on mViewer.
   * 
   * @see VNCViewer#setParameter(String, int)
   */
  public void setParameter(String key, int value) {
    // Failures follow the same error() path as the string overload.
    try {
      mViewer.setParameter(key, value);
    } catch (VNCException e) {
      error(e.errorCode);
    }
  }

  /**
   * Whether the server needs a username.
   */
  public boolean needsUsername() {
    return mNeedsUsername;
  }

  /**
   * Whether the server needs a password.
   */
  public boolean needsPassword() {
    return mNeedsPassword;
  }

  public void setListener(ViewerSessionListener listener) {
    this.mListener = listener;
  }

  public void registerStateObserver(ViewerSessionStateObserver observer) {
    synchronized (mStateObserverArray) {
      mStateObserverArray.add(observer);
    }
  }

  public void unregisterStateObserver(ViewerSessionStateObserver observer) {
    synchronized (mStateObserverArray) {
      mStateObserverArray.remove(observer);
    }
  }

  public void setKeyStore(ViewerKeyStore keyStore) {
    mKeyStore = keyStore;
  }

  public void connect(String address) {
    // Command strings with the vnccmd: prefix skip address checking; anything else must pass
    // ViewerUtils.isValidAddress or the session reports ERROR_INVALID_ADDRESS through error().
    if (address.startsWith("vnccmd:") || ViewerUtils.isValidAddress(address)) {
      try {
        mViewer.setParameter("BearerDirectory", "/data/data/com.lantarex.viewer.android/lib");
        mViewer.setParameter("PointerRateLimit", 50);

        // Mask 0xFF at shift 24 covers the top byte that the constructor's pixel format leaves
        // unused.
        mViewer.setFrameBufferAlphaMask(0xFF, 24);
        // Bounding tracking suits frameBufferUpdateEndEx, which reads only the first dirty
        // rectangle.
        mViewer.setParameter("InvalidRegionTracking", "bounding");

        int[] securityTypes = {5, 13, 6, 14, 130, 2, 1, 129};
        mViewer.setSecurityTypes(securityTypes);
        // Stored so the asynchronous key step and reconnect can reach the same address.
        mAddress = address;

        setState(STATE_PREPARING_SECURITY);

        // Cleared only here, so a disconnect during key preparation is caught in
        // getRSAKeyDataComplete.
        mCancelled = false;

        // Returns at once; the connection itself starts later in getRSAKeyDataComplete.
        asyncGetRSAKeyData();
      } catch (VNCException e) {
        error(e.errorCode);
      }
    } else {
      error(ERROR_INVALID_ADDRESS);
    }
  }

  /**
   * Both paths finish in getRSAKeyDataComplete on the calling thread. A stored key is posted to
   * this thread's Handler, so completion still comes after connect returns. A missing key is
   * generated as 2048-bit RSA on a background thread and then posted back.
   */
  private void asyncGetRSAKeyData() {
    final Handler handler = new Handler();

    // Check if we've saved a key already.
    if ((mKeyStore != null) && mKeyStore.hasKeyData()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          getRSAKeyDataComplete(mKeyStore.getKeyData());
        }
      });
    } else {
      // We need to generate a new key on a background thread.
      Thread generator = new Thread(new Runnable() {
        @Override
        public void run() {
          final String keyData = VNCViewerSDK.generateRSAKeys(2048);

          handler.post(new Runnable() {
            @Override
            public void run() {
              // Save what we generated for the next session.
              if (null != mKeyStore) {
                // Saved on the Handler thread before use, so later sessions using the same key
                // store skip generation.
                mKeyStore.setKeyData(keyData);
              }

              getRSAKeyDataComplete(keyData);
            }
          });
        }
      }, "Key generator");
      generator.start();
    }
  }

  /**
   * Loads the keys into the viewer, then either honours a cancellation or starts the connection;
   * if setting the keys fails, it reports the error and never connects.
   */
  private void getRSAKeyDataComplete(String keyData) {
    try {
      mViewer.setParameter("RSAKeys", keyData);
    } catch (VNCException e) {
      error(e.errorCode);
      return;
    }

    // It's possible that the caller tried to cancel the session
    // while we were generating our key. If they did, we end right
    // now without ever trying to actually connect them to the host.
    if (mCancelled) {
      setState(STATE_DISCONNECTED);
    } else {
      setState(STATE_CONNECTING);
      try {
        if (mAddress.startsWith("vnccmd:")) {
          // Command strings get a log level appended before the SDK processes them.
          String cmdWithLogLevel = mAddress + ";loglevel=100";
          mViewer.processCommandString(cmdWithLogLevel);
        } else {
          mViewer.connect(mAddress);
        }
      } catch (VNCException e) {
        error(e.errorCode);
        // error() only posts handleError, so the state becomes DISCONNECTED now, and handleError
        // runs later with its own outcome.
        setState(STATE_DISCONNECTED);
      }
    }
  }

  /**
   * Resets the viewer and repeats the whole connect sequence, key step included, with the stored
   * address; handleError uses this for retries.
   */
  public void reconnect() {
    mViewer.reset();
    connect(mAddress);
  }

  /**
   * Observers are called synchronously on the caller's thread, in registration order, while the
   * list lock is held.
   */
  private void setState(int state) {
    mState = state;

    synchronized (mStateObserverArray) {
      for (ViewerSessionStateObserver observer : mStateObserverArray) {
        observer.stateChanged(state);
      }
    }
  }

  public int getState() {
    return mState;
  }

  /**
   * Property indices pass straight to the SDK; getPropertyBoolean treats any nonzero value as
   * true.
   */
  public int getProperty(int propertyIndex) {
    return mViewer.getProperty(propertyIndex);
  }

  public boolean getPropertyBoolean(int propertyIndex) {
    return mViewer.getProperty(propertyIndex) != 0;
  }

  /**
   * On an SDK failure the error goes through error() and an empty string is returned.
   */
  public String getPropertyString(int propertyIndex) {
    String propertyString = "";
    try {
      propertyString = mViewer.getPropertyString(propertyIndex);
    } catch (VNCException e) {
      error(e.errorCode);
    }
    return propertyString;
  }

  /**
   * Answers STATE_QUERYING_AUTHENTICATION; the state moves to STATE_AUTHENTICATING before the
   * viewer receives the credentials.
   */
  public void credentialsResult(String username, String password) {
    setState(STATE_AUTHENTICATING);
    mViewer.credentialsResult(0, username, password);
  }

  /**
   * The reset stops an SDK connection already started, and mCancelled stops one still waiting on
   * key data in getRSAKeyDataComplete.
   */
  public void disconnect() {
    if (mViewer != null) {
      mViewer.reset();
    }
    mCancelled = true;
  }

  /**
   * Sends a pointer event to the server.
   * 
   * @param buttonMask mask of the pressed pointer buttons
   * @param xPosition in server coordinates
   * @param yPosition in server coordinates
   */
  public void sendPointerEvent(int buttonMask, int xPosition, int yPosition) {
    mViewerEventDispatcher.sendEvent(new ViewerPointerEvent(buttonMask, xPosition, yPosition));
  }

  @Override
  public void sendKey(boolean down, int keysym) {
    mViewerEventDispatcher.sendEvent(new ViewerKeyEvent(down, keysym));
  }

  @Override
  public void sendChar(boolean down, char ch) {
    // Characters become X key symbols through the SDK and then travel as ordinary key events.
    sendKey(down, VNCViewerSDK.unicodeToXKeySymbol(ch));
  }

  public void sendClientCutText(final String cutText) {
    if (mViewer != null) {
      mViewer.sendClientCutText(cutText);
    }
  }

  /**
   * @return the last error code encountered
   */
  public int getLastError() {
    return mLastError;
  }

  /*
   * ImageProvider interface
   */

  @Override
  public Bitmap.Config getBitmapConfig() {
    return Bitmap.Config.ARGB_8888;
  }

  @Override
  public synchronized void draw(Bitmap bitmap, float scale, Rect wantRect, Point outtakeCoord) {
    if (mFrameBuffer != null) {
      mFrameBuffer.copyScaledRegion(wantRect.left, wantRect.top, wantRect.width(),
          wantRect.height(), scale);
      bitmap.copyPixelsFromBuffer(mByteBuffer);
    }
  }

  @Override
  public int getWidth() {
    return mDesktopWidth;
  }

  @Override
  public int getHeight() {
    return mDesktopHeight;
  }

  /**
   * 
   * @return the Bitmap representing the current contents of the desktop
   */
  public Bitmap getScreenShot(int dstWidth, int dstHeight) {
    // Picks a scale that fits the desktop into the requested size and snaps it to one the frame
    // buffer supports. The bitmap is then sized from the frame buffer's scaled dimensions, so it
    // can differ from dstWidth by dstHeight.
    float wantScale = Graphics.scaleForSize(mDesktopWidth, mDesktopHeight, dstWidth, dstHeight, 0);
    float supportedScale = VNCViewerScaledNativeFrameBuffer.nearestSupportedScale(wantScale);
    Bitmap result = Bitmap.createBitmap((mFrameBuffer.getScaledWidth(supportedScale)),
        mFrameBuffer.getScaledHeight(supportedScale), getBitmapConfig());
    ByteBuffer pixelBuffer = mFrameBuffer.getScaledPixels(supportedScale);
    result.copyPixelsFromBuffer(pixelBuffer);
    return result;
  }

  /*
   * VNCViewerListener interface
   */

  @Override
  public void log(String priority, int level, String message) {
    // The numeric level is not used.
    Log.v(TAG, priority + ": " + message);
  }

  @Override
  public void desktopResize(final int newWidth, final int newHeight) {
    // Width and height change on the Handler thread, before the listener is told.
    mHandler.post(new Runnable() {

      @Override
      public void run() {
        mDesktopWidth = newWidth;
        mDesktopHeight = newHeight;

        if (mListener != null) {
          mListener.desktopResize(newWidth, newHeight);
        }
      }
    });
  }

  @Override
  public void serverInit(final int width, final int height, final String name,
      VNCPixelFormat format) {
    // Reaching STATE_CONNECTED also records mStartDate, which getDuration reads.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mDesktopWidth = width;
        mDesktopHeight = height;

        mStartDate = new Date();
        setState(STATE_CONNECTED);
      }
    });
  }

  @Override
  public void credentials(final boolean needUsername, final boolean needPassword) {
    // The flags are set before the state change, so observers reacting to
    // STATE_QUERYING_AUTHENTICATION can read needsUsername and needsPassword.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mNeedsUsername = needUsername;
        mNeedsPassword = needPassword;
        setState(STATE_QUERYING_AUTHENTICATION);
      }
    });
  }

  /**
   * Runs on the Handler thread. For example, a first code 1 raises mConnectionAttempts from 1 to 2
   * and reconnects, and a second raises it to 3 and reconnects. A third falls to the final branch
   * and ends in STATE_ERROR. Code 7 is retried once with authenticationFailure(true), then
   * reported with authenticationFailure(false).
   */
  private void handleError(int code) {
    mLastError = code;
    // The end time is stamped on every error, including ones that lead to a retry.
    mEndDate = new Date();

    if (mLastError == 1 && mConnectionAttempts < MAX_CONNECTION_ATTEMPTS) {
      // Try again.
      mConnectionAttempts++;

      reconnect();
    } else if (mLastError == 7 && mAuthenticationAttempts < MAX_AUTHENTICATION_ATTEMPTS) {
      // Try again.
      mAuthenticationAttempts++;

      if (mListener != null) {
        mListener.authenticationFailure(true);
      }

      reconnect();
    } else if (mLastError == 8 && !mAcceptServer) {
      setState(STATE_DISCONNECTED);
    } else {
      // We lost the connection for good.
      mConnectionAttempts = 1;
      mAuthenticationAttempts = 1;

      if (mLastError == 7 && mListener != null) {
        mListener.authenticationFailure(false);
      }

      if (mLastError == 0 || mLastError == 11) {
        // Treated as a disconnection without error.
        setState(STATE_DISCONNECTED);
      } else {
        setState(STATE_ERROR);
      }

      // This finishes the session only when exactly one observer is registered.
      finishOrphan();
    }
  }

  @Override
  public int error(final int code) {
    // Handling is deferred to the Handler thread, so callers get 0 before any state changes.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        handleError(code);
      }
    });

    // Always returns 0.
    return 0;
  }

  @Override
  public void serverCutText(String cutText) {
    if (mListener != null) {
      mListener.serverCutText(cutText);
    }
  }

  /**
   * Stamps the end time only when connected, and resets the viewer unless the session never
   * started or has already stopped. STATE_FINISHED is broadcast before cleanup clears the
   * observers, so they still hear it.
   */
  public void finish() {
    if (mState == STATE_CONNECTED) {
      mEndDate = new Date();
    }
    if (mState != STATE_UNINITIALIZED && mState != STATE_ERROR && mState != STATE_DISCONNECTED) {
      if (mViewer != null) {
        mViewer.reset();
      }
    }
    setState(STATE_FINISHED);

    cleanup();
  }

  /**
   * Detaches the auto-selector and viewer listeners, then destroys the viewer and the frame
   * buffer. Each is nulled, so draw and disconnect skip it afterwards.
   */
  private synchronized void cleanup() {
    mStateObserverArray.clear();

    mViewerEventDispatcher.finish();

    mViewerAutoSelector.setListener(null);

    if (mViewer != null) {
      mViewer.setListener(null);
      mViewer.destroy();
      mViewer = null;
    }

    if (mFrameBuffer != null) {
      mFrameBuffer.destroy();
      mFrameBuffer = null;
    }
  }

  /**
   * Called when handleError gives up; finish runs while the list lock is held, and setState can
   * take that lock again because Java monitors are reentrant.
   */
  private void finishOrphan() {
    synchronized (mStateObserverArray) {
      if (mStateObserverArray.size() == 1) {
        finish();
      }
    }
  }

  @Override
  public void frameBufferUpdateStart() {
    // Nothing to do at the start of an update.
  }

  @Override
  public void frameBufferUpdateEndEx(Rect[] dirtyRects) {
    if (mListener != null) {
      assert dirtyRects.length == 1;

      Rect dirtyRect = dirtyRects[0];
      mListener.regionUpdateEnd(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
    }

    // After each update the current value of property 6 feeds the auto-selector's line-speed
    // estimate, for as long as it asks for one.
    if (mViewerAutoSelector.requiresLineSpeedEstimate()) {
      mViewerAutoSelector.updateLineSpeedEstimate(getProperty(6));
    }
  }

  @Override
  public void verifyServerIdentity() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        setState(STATE_QUERYING_SERVER_CREDENTIALS);
      }
    });
  }

  public void verifyServerIdentityResult(boolean accept) {
    // Records the decision in mAcceptServer before the viewer learns it, so handleError can read
    // it later.
    setState(STATE_SERVER_CREDENTIALS);
    mAcceptServer = accept;
    mViewer.verifyServerIdentityResult(accept);
  }

  @Override
  public void performanceResult(String output) {
    // Not implemented.
  }

  @Override
  public void sessionProgress(int percentComplete) {
    // Ignored.
  }

  @Override
  public void validatePassword(String instructions) {
    // Not implemented, so fail out if this ever gets called.
    error(7);
  }

  @Override
  public void cursorUpdate(final VNCCursor cursor) {
    // Copies the cursor pixels into a new ARGB bitmap and copies that bitmap again. It then stores
    // the copy and the hotspot on the Handler thread before telling the listener.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        Bitmap bitmap = Bitmap.createBitmap(cursor.width(), cursor.height(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(cursor.getPixels());
        mCursorBitmap = Bitmap.createBitmap(bitmap);
        mCursorHotspotX = cursor.getX();
        mCursorHotspotY = cursor.getY();

        if (mListener != null) {
          mListener.cursorUpdate();
        }
      }
    });
  }

  public Bitmap getCursor() {
    return mCursorBitmap;
  }

  public int getHotspotX() {
    return mCursorHotspotX;
  }

  public int getHotspotY() {
    return mCursorHotspotY;
  }

  /**
   * Maps property 7 to a key size: 5 or 13 give 128, 129 gives 256, and any other value, such as
   * 2, gives 0.
   */
  public int getEncryptionBits() {
    int security = mViewer.getProperty(7);
    int bits = 0;

    switch (security) {
      case 5:
      case 13:
        bits = 128;
        break;

      case 129:
        bits = 256;
        break;
    }

    return bits;
  }

  /**
   * A connected session measures up to now, and an ended session uses its stored end time. Ended
   * sessions give 0 if either date is missing, and all other states give 0. For example, a start
   * at 10,000 ms and an end at 70,000 ms give 60,000.
   */
  public long getDuration() {
    long duration = 0;

    switch (mState) {
      case STATE_CONNECTED:
        Date currentDate = new Date();
        duration = currentDate.getTime() - mStartDate.getTime();
        break;
      case STATE_DISCONNECTED:
      case STATE_ERROR:
      case STATE_FINISHED:
        if (mStartDate != null && mEndDate != null) {
          duration = mEndDate.getTime() - mStartDate.getTime();
        }
        break;
      default:
        break;
    }

    return duration;
  }
}
