package com.lantarex.viewer.android.input;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 *  Deals with logical bookkeeping needed to implement sensible keyboard control.
 *  KeyboardManager facilitates showing and hiding the keyboard and dealing
 *  with other observers who need to know about the keyboard shown state.
 */
public class KeyboardManager implements KeyboardObserver {
    private static final String TAG = "KeyboardManager";

    public static final int KEYBOARD_STATE_UNKNOWN = 0;
    public static final int KEYBOARD_STATE_SHOWN = 1;
    public static final int KEYBOARD_STATE_HIDDEN = 2;


    /**
     * Lazily created singleton; getInstance has no locking, so it is expected to be called from
     * one thread only.
     */
    public static KeyboardManager sKeyboardManager = null;

    private InputMethodManager mInputMethodManager;
    private Window mWindow;
    private View mView;
    private boolean mFullscreenMode;

    private ResultReceiver mSoftInputObserver = new SoftInputObserver(this);

    /**
     * Starts UNKNOWN so that the first SHOWN or HIDDEN result always differs and reaches
     * observers.
     */
    private int mKeyboardState = KEYBOARD_STATE_UNKNOWN;
    private ArrayList<KeyboardObserver> mKeyboardObservers =
            new ArrayList<KeyboardObserver>(3);


    public static KeyboardManager getInstance() {
        if (sKeyboardManager == null) {
            sKeyboardManager = new KeyboardManager();
        }
        return sKeyboardManager;
    }


    private KeyboardManager() {
    }



    /**
     * Prepares keyboard manager for use with
     * a specific activity.
     *
     * Should be called prior to starting interactions with the keyboard
     */
    public KeyboardManager setActivity(Activity activity) {
        // setActivity must not be called twice without clearActivity in between.
        assert mInputMethodManager == null;
        assert activity != null;

        mInputMethodManager =
                (InputMethodManager)
                        activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        mWindow = activity.getWindow();
        return this;
    }

    public KeyboardManager clearActivity() {
        // Reset the soft input mode before dropping the window, so the activity is not left in the
        // ALWAYS_HIDDEN mode set by disableKeyboard.
        enableKeyboard();
        mInputMethodManager = null;
        mWindow = null;
        mView = null;
        // Back to UNKNOWN so the next result from the input method is forwarded even if it matches
        // the old state.
        mKeyboardState = KEYBOARD_STATE_UNKNOWN;

        return this;
    }

    /**
     * Dismiss the keyboard that was previously assigned.
     */
    public void resignKeyboard() {
        hideSoftInput();
    }

    /**
     * Assign the view to receive keyboard input and
     * bring up the soft keyboard for it.
     */
    public void assignKeyboard(View view) {
        log("assignKeyboard");
        mView = view;
        showSoftInput();
    }



    /**
     * Update the keyboard state, notifying our
     * observers if it has changed.
     */
    private void setKeyboardState(int state) {

        // Observers hear only real changes, so repeated RESULT_UNCHANGED_SHOWN or
        // RESULT_UNCHANGED_HIDDEN results do not notify them again.
        if (mKeyboardState != state) {
            log(String.format("setKeyboardState: %d", state));
            mKeyboardState = state;
            for (KeyboardObserver observer : mKeyboardObservers) {
                observer.onKeyboardStateChanged(mKeyboardState);
            }
        }
    }

    /**
     * Show the soft keyboard. This will cause our
     * observers to be notified of the soft keyboard
     * state changing.
     */
    private void showSoftInput() {
        log("showSoftInput");
        // Reset the mode first so a previous ALWAYS_HIDDEN setting does not block the show
        // request.
        enableKeyboard();

        // Before setActivity or assignKeyboard this does nothing, and no state change is reported.
        if (mInputMethodManager != null && mView != null) {
            log("Actually showing soft input");
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mInputMethodManager.showSoftInput(mView, 0,
                                              mSoftInputObserver);
        }
    }

    /**
     * Hide the soft keyboard. This will cause our
     * observers to be notified of the soft keyboard
     * state changing.
     */
    private void hideSoftInput() {
        if (mInputMethodManager != null && mView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(),
                                                        0,
                                                        mSoftInputObserver);
            // Clearing the view means a second call skips the hide request, but it still applies
            // the ALWAYS_HIDDEN mode.
            mView = null;
        }

        disableKeyboard();
    }

    /**
     * Forward state changes to other interested parties.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        // SoftInputObserver passes UNKNOWN for unrecognized result codes, which trips this assert
        // when assertions are on.
        assert state != KEYBOARD_STATE_UNKNOWN;
        setKeyboardState(state);
    }

    /**
     * Allow interaction with the keyboard for a window.
     */
    private void enableKeyboard() {
        if (mWindow != null) {
            mWindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED|
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        }
    }

    /**
     * Forbid interaction with the keyboard for a window.
     */
    private void disableKeyboard() {
        if (mWindow != null) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }




    /**
     *  Register observer of keyboard state change.
     */
    public KeyboardManager registerObserver(KeyboardObserver observer) {
        log("registerObserver");
        mKeyboardObservers.add(observer);
        return this;
    }

    /**
     *  Unregister observer of keyboard state change.
     */
    public KeyboardManager unregisterObserver(KeyboardObserver observer) {
        mKeyboardObservers.remove(observer);
        log(String.format("unregisterObserver: %d", mKeyboardObservers.size()));
        return this;
    }

    /**
     *  Get view for which keyboard is currently enabled.
     */
    public View getView() {
        return mView;
    }

    /**
     * ResultReceiver implementation that informs interested observers of new
     * keyboard state, whenever the keyboard state changes.
     */
    private class SoftInputObserver extends ResultReceiver {
        private KeyboardObserver mObserver;
        public SoftInputObserver(KeyboardObserver observer) {
            // The Handler binds to the looper of the thread that builds the manager, so results
            // are delivered on that thread.
            super(new Handler());
            mObserver = observer;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Any other result code stays UNKNOWN and is still passed to the observer.
            int state = KEYBOARD_STATE_UNKNOWN;
            switch (resultCode) {
            case InputMethodManager.RESULT_SHOWN:
                state = KEYBOARD_STATE_SHOWN;
                break;
            case InputMethodManager.RESULT_HIDDEN:
                state = KEYBOARD_STATE_HIDDEN;
                break;
            case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                state = KEYBOARD_STATE_SHOWN;
                break;
            case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                state = KEYBOARD_STATE_HIDDEN;
                break;
            default:
                log(String.format("Unrecognized keyboard state change: %d", resultCode));
            }
            mObserver.onKeyboardStateChanged(state);
        }
    };


    private void log(String message) {
    }
}
