package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.input.TextDelta;
import com.lantarex.viewer.android.input.VncKeyEvent;
import com.lantarex.viewer.android.input.log;
import com.lantarex.viewer.android.utility.CancelableAction;
import com.lantarex.viewer.android.utility.ConfigurableAnimationSet;

/**
 * Info bar showing the typed text and the state of the meta keys.
 */
public class InfoBar extends FrameLayout {
    private static final String TAG = "InfoBar";
    
    /**
     * Possible display modes for the bar.
     */
    public static final int DISPLAY_MODE_PERMANENT = 0;
    /**
     * Transient mode hides the bar by itself once nothing is typed or held. Permanent mode leaves
     * hiding to callers.
     */
    public static final int DISPLAY_MODE_TRANSIENT = 1;
    
    /**
     * Possible states for the text display.
     */
    public static final int STATE_TEXT_VISIBLE=0;
    public static final int STATE_TEXT_HIDDEN=1;
    /**
     * Every character is masked except the last typed one, and after 3000 ms the state falls back
     * to STATE_TEXT_HIDDEN.
     */
    public static final int STATE_TEXT_LAST_VISIBLE=2;
    
    private InfoBarListener mListener;
    
    /**
     * References to UI components.
     */
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLinearLayoutBackground;        // Its height is reported as the bottom padding
    private TextView mTextView;                          // Displays the current text
    private ImageView mImageViewShiftStatus;             // List of meta key toggles
    private ImageView mImageViewCtrlStatus;
    private ImageView mImageViewAltStatus;
    private ImageView mImageViewOptStatus;
    private ImageView mImageViewSuperStatus;
    private ImageView mImageViewTextLock;                // locks or unlocks text display
    private ImageView mImageViewDismissKeyboard;         // Dismisses the soft keyboard
    private ImageView mImageViewShowKeyboard;            // Empty state overlay displayed when there is no text to display
    
    /**
     * The various meta keys that can be used with the info bar.
     */
    public static final int KEY_SHIFT=1;
    /**
     * Each key is its own bit so mKeyState can hold several at once, e.g. SHIFT|CTRL = 3.
     */
    public static final int KEY_CTRL=2;
    public static final int KEY_ALT=4;
    public static final int KEY_OPT=8;
    public static final int KEY_SUPER=16;
    
    /**
     * What meta keys are currently pressed.
     */
    private int mKeyState=0;
    
    /**
     * Display mode (e.g. permanent, transient, etc.)
     */
    private int mDisplayMode=DISPLAY_MODE_TRANSIENT;
    
    /**
     * Text display state.
     */
    private int mTextState=STATE_TEXT_VISIBLE;
    
    /**
     * Whether the bar is visible or not.
     */
    private boolean isVisible=false;
    
    /**
     * Text buffer
     */
    private StringBuilder mTextBuffer=new StringBuilder();
    
    /**
     * Text buffer contents labeled for display or hidden.
     */
    private StringBuilder mDisplayTextBuffer=new StringBuilder();
    
    /**
     * Manages the delayed switch to the hidden text state.
     */
    private CancelableAction mCancelableSetStateHidden=new CancelableAction();
    
    /**
     * True if the user is editing text
     */
    private boolean isComposing=false;
    
    /**
     * True if the user has pressed some modifier keys
     */
    private boolean isShowingModifiers=false;
    
    /**
     * When true, a tap on the bar calls onShowKeyboardClicked and the empty hint overlay may be
     * shown.
     */
    private boolean mShowKeyboardEnabled;
    
    public InfoBar(Context context) {
        this(context, null);
    }
    
    public InfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The layout is inflated with no parent and added next, so findViewById below searches
        // this FrameLayout's own subtree.
        mRelativeLayout = (RelativeLayout)inflater.inflate(R.layout.widget_info_bar, null);
        
        addView(mRelativeLayout);
        
        mLinearLayoutBackground = (LinearLayout) findViewById(R.id.linear_layout_info_bar_background);
        
        mTextView = (TextView) findViewById(R.id.text_view_info_bar_text);
        
        mImageViewShiftStatus = (ImageView)findViewById(R.id.image_view_info_bar_shift_status);
        mImageViewCtrlStatus = (ImageView)findViewById(R.id.image_view_info_bar_ctrl_status);
        mImageViewAltStatus = (ImageView)findViewById(R.id.image_view_info_bar_alt_status);
        mImageViewOptStatus = (ImageView)findViewById(R.id.image_view_info_bar_opt_status);
        mImageViewSuperStatus = (ImageView)findViewById(R.id.image_view_info_bar_super_status);
        
        mImageViewTextLock = (ImageView)findViewById(R.id.image_view_info_bar_text_lock);
        mImageViewDismissKeyboard = (ImageView)findViewById(R.id.image_view_info_bar_dismiss_keyboard);
        
        mImageViewShowKeyboard = (ImageView)findViewById(R.id.image_view_show_keyboard);
        
        mClickListenerToggle = new OnClickListener() {        
            @Override
            public void onClick(View v) {
                toggleState();
            }
        };
        
        mClickListenerShowKeyboard = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowKeyboardClicked();
                }
            }
        };
        
        mClickListenerDismiss = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDismissClicked();
                }
            }
        };

        mImageViewTextLock.setOnClickListener(mClickListenerToggle);
        
        mImageViewDismissKeyboard.setOnClickListener(mClickListenerDismiss);
        
        // A long press anywhere on the bar opens the system picker for input methods.
        this.setOnLongClickListener(new OnLongClickListener() {    
            @Override
            public boolean onLongClick(View v) {
                InputMethodManager imeManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
                return true;
            }
        });
 
        // Must be created before reset(), which can reach scheduleHide() and hide() through
        // setKeyState, and both use this action.
        mCancelableAction = new CancelableAction();
        
        reset();
    
        // Runs after the listeners exist, so the click listener set here is never null.
        setShowKeyboardEnabled(true);   // Let the user tap on the bar to show the keyboard.
    }
    
    public InfoBar setListener(InfoBarListener listener) {
        mListener = listener;
        return this;
    }
    
    /**
     * Sets the display mode for the bar.
     * Valid modes are DISPLAY_MODE_PERMANENT, DISPLAY_MODE_TRANSIENT
     * 
     * @param mode the display mode to use.
     * @return "this" for chaining.
     */
    public InfoBar setDisplayMode(int mode) {
        mDisplayMode = mode;
        // Changing mode to transient can hide the bar at once if nothing is shown.
        scheduleHide();     // Reassess visibility now due to the mode change
        
        return this;
    }
    
    /**
     * Sets the display state for text communicated via soft keyboard.
     * 
     * @param state the display state to use.
     */
    private void setInfoBarState(int state) {
        // Cancel any pending switch to the hidden state
        mCancelableSetStateHidden.cancel();
        mTextState = state;
        switch(mTextState) {
            case STATE_TEXT_LAST_VISIBLE:
                // Start hide-timer for hiding password
                mCancelableSetStateHidden.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Switch back to hidden state
                        setInfoBarState(STATE_TEXT_HIDDEN);
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Sets/clears a meta key and determines if it's display is requires (i.e. if other meta keys are pressed)
     * 
     * @param isPressed whether the meta key is pressed down or not.
     * @param keyState the meta key.
     */
    private void setKeyState(boolean isPressed, int keyState) {
        
        // If requested state is already in cached state, then return.
        if (isPressed) {
            // If pressing a key we already know is pressed ignore it.
            if ((mKeyState & keyState) != 0) {
                return;
            }
            else {
                // Key going from up->down
                mKeyState |= keyState;
            }
        }
        else {
            // If key state is not as expected ignore request.
            if ((mKeyState & keyState) == 0) {
                return;
            }
            else {
                // Key going from down->up
                mKeyState &= ~keyState;
            }
        }

        // Image for key state to hardcoded drawable
        if (isPressed) {
            switch(keyState) {
            case(KEY_SHIFT):
                 mImageViewShiftStatus.setImageResource(R.drawable.info_bar_key_shift_enabled);
                 break;
            case(KEY_CTRL):
                 mImageViewCtrlStatus.setImageResource(R.drawable.info_bar_key_ctrl_enabled);
                 break;
            case(KEY_ALT):
                 mImageViewAltStatus.setImageResource(R.drawable.info_bar_key_alt_enabled);
                 break;
            case(KEY_OPT):
                 mImageViewOptStatus.setImageResource(R.drawable.info_bar_key_opt_enabled);
                 break;
            case(KEY_SUPER):
                 mImageViewSuperStatus.setImageResource(R.drawable.info_bar_key_super_enabled);
                 break;
            }
        }
        else {
            switch(keyState) {
            case(KEY_SHIFT):
                 mImageViewShiftStatus.setImageResource(R.drawable.info_bar_key_shift_disabled);
                 break;
            case(KEY_CTRL):
                 mImageViewCtrlStatus.setImageResource(R.drawable.info_bar_key_ctrl_disabled);
                 break;
            case(KEY_ALT):
                 mImageViewAltStatus.setImageResource(R.drawable.info_bar_key_alt_disabled);
                 break;
            case(KEY_OPT):
                 mImageViewOptStatus.setImageResource(R.drawable.info_bar_key_opt_disabled);
                 break;
            case(KEY_SUPER):
                 mImageViewSuperStatus.setImageResource(R.drawable.info_bar_key_super_disabled);
                 break;
            }
        }
        
        // The bar stays up while any modifier is held and is reassessed only when the last one is
        // released.
        if (mKeyState == 0) {
            isShowingModifiers = false;
            scheduleHide();
        } else {
            isShowingModifiers = true;
            show();
        }
    }
    
    /**
     * Schedules the transient hide action for the specified time period.
     */
    private void scheduleHide() {
        // Any pending hide is dropped first, so each call restarts the 1500 ms delay.
        mCancelableAction.cancel();
        
        // Only hide the bar automatically in transient mode
        if (mDisplayMode != DISPLAY_MODE_TRANSIENT) {
            return;
        }
        
        // Do not hide bar if actively editing or if modifiers are being pressed
        if (isComposing || isShowingModifiers) {
            mCancelableAction.cancel();
            return;
        }
        
        // Hide at once if there is no text to show
        if ( !isComposing && !(mTextBuffer.length() > 0) ) {
            mCancelableAction.cancel();
            hide();
            return;
        }
        
        mCancelableAction.schedule(new Runnable() {
            
            @Override
            public void run() {
                hide();
            }
        }, 1500);
    }
    
    /**
     * Resets the state of the info bar.
     * 
     * Meta key states are reset to initial values.
     */
    private void reset() {
        // Clear any pressed state
        int key=1;
        // Goes up one bit at a time until every held key is cleared, e.g. state 5 clears SHIFT,
        // then CTRL (no change), then ALT. Bits above KEY_SUPER are never set, so the loop ends.
        while(mKeyState!=0) {
            setKeyState(false, key);
            key=key<<1;
        }
        
        showKeyboardHint();
    }
    
    private void showKeyboardHint() {
        // Warn user to click in keyboard if clicking will bring up the keyboard
        if (mShowKeyboardEnabled)
        {
            mImageViewShowKeyboard.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideKeyboardHint() {
        mImageViewShowKeyboard.setVisibility(View.GONE);
    }
    
    /**
     * OnClickListeners for the toggleable elements (meta key status, text toggle, etc.)
     */
    private OnClickListener mClickListenerToggle;
    private OnClickListener mClickListenerShowKeyboard;
    private OnClickListener mClickListenerDismiss;

    /**
     * Handle to the cancelable action. 
     */
    private CancelableAction mCancelableAction;
    
    /**
     * Updates the text display based upon the buffered text and text state.
     */
    private void updateText() {                
        // Only the last 10 characters are shown, with an ellipsis in front when there are more.
        // For 13 characters that is "…" plus characters 3..12.
        int maxLength = 10;
        
        int bufferLength = mTextBuffer.length();
        int length=bufferLength;
        
        // calculate how many character slots to display
        if (bufferLength > maxLength) {
            length = maxLength;
        }

        mDisplayTextBuffer.delete(0, mDisplayTextBuffer.length());

        // Show ellipsis if the text is truncated
        if (bufferLength > maxLength) {
            mDisplayTextBuffer.append("\u2026");
        }
        
        switch(mTextState) {
        case STATE_TEXT_VISIBLE:
            // Using the last 'length' characters from the text buffer
            int start;
            if ( (bufferLength - maxLength) >= 0 ) {
                start = bufferLength - maxLength;
            }
            else {
                start = 0;
            }
            mDisplayTextBuffer.append(mTextBuffer.subSequence(start, bufferLength));
            break;
        case STATE_TEXT_HIDDEN:
            // Password hidden, show bullets (for a fixed number if beyond the window for display)
            for (int i=0; i<length; i++) {
                mDisplayTextBuffer.append("\u25CF");
            }
            break;
        case STATE_TEXT_LAST_VISIBLE:
            // Password hidden, all but last should be hidden
            for (int i=0; i<(length-1); i++) {
                mDisplayTextBuffer.append("\u25CF");
            }
            if (bufferLength > 0)
                mDisplayTextBuffer.append(mTextBuffer.charAt(bufferLength-1));
            break;
        }
        
        SpannableString spannableString = new SpannableString(mDisplayTextBuffer);
        
        mTextView.setText(spannableString);
        
        // Switch the overlay depending on display state
        if (mDisplayTextBuffer.length() == 0) {
            showKeyboardHint();
        }
        else {
            hideKeyboardHint();
            if (mTextState != STATE_TEXT_HIDDEN) {
                show();
            }
        }
    }
    
    /**
     * Toggles the display state for text
     */
    private void toggleState() {
        // Toggle between visible and hidden text
        if (mTextState != STATE_TEXT_VISIBLE) {
            setInfoBarState(STATE_TEXT_VISIBLE);
            
            // Change toggle text
            mImageViewTextLock.setImageResource(R.drawable.info_bar_text_unlocked);

        } else {
            // Mask all characters and change ui so that "hide" option is displayed 
            setInfoBarState(STATE_TEXT_HIDDEN);
            
            // Change toggle text
            mImageViewTextLock.setImageResource(R.drawable.info_bar_text_locked);
        }
        
        // Skipped when no listener has been set yet.
        if (mListener != null) {
            mListener.onSecurityStateChanged(mTextState);
        }
        
        // Display the buffer
        updateText();
    }
    
    /**
     * Dynamically hide/show the bar for the current mode.
     */
    public synchronized void show() {
        if (!isVisible) {
            isVisible = true;
            
            // Show/animate the drawbar
            ConfigurableAnimationSet animSet = new ConfigurableAnimationSet(true);  // 'shareInterpolator" means translate and alpha have the same interpolator
            // Slides in from one layout height below its place while fading in. getLayoutParams()
            // must already be set, so the bar has to be attached first.
            animSet.addAnimation(new TranslateAnimation(0, 0, getLayoutParams().height, 0));
            animSet.addAnimation(new AlphaAnimation(0, 1));
            animSet.setDuration(150);

            setVisibility(VISIBLE);
            animSet.start(this);
        }
        
        // Runs even when the bar was already visible, so every show restarts the transient hide
        // delay.
        scheduleHide();
    }
    
    /**
     * Dynamically hide/show the bar for the current mode.
     */
    public synchronized void hide() {
        if (isVisible) {
            isVisible = false;
            // Cancels the pending hide so the delayed runnable cannot call hide again while this
            // one is running.
            mCancelableAction.cancel();

            ConfigurableAnimationSet animSet = new ConfigurableAnimationSet(true);
            animSet.addAnimation(new TranslateAnimation(0, 0, 0, getLayoutParams().height));
            animSet.addAnimation(new AlphaAnimation(1, 0));
            animSet.setDuration(150);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Locks on the anonymous listener, not the InfoBar, so it does not take the
                    // same lock that show() and hide() use.
                    synchronized(this) {
                        // Before we hide, just check that the bar was not shown again
                        // since the anim started.
                        if (!isVisible) {
                            setVisibility(GONE);
                            reset();                    
                        }
                    }
                } 
            });
            
            animSet.start(this);
        }
    }
    
    /**
     * Accepts new characters from a soft keyboard event and appends or deletes the relevant characters to the end
     * of the text buffer.
     *
     * @param textDelta the textDelta containing either backspaces or valid characters.
     */
    public void appendTextDelta(TextDelta textDelta) {
        
        // Ignore deltas that are not printable.
        if ( !textDelta.isPrintable() ) {
            log.w(TAG, "appendTextDelta received non-printable textDelta");
            return;
        }
        
        // Only key-up events change the buffer, so a press and release is counted once.
        for(VncKeyEvent keyEvent : textDelta.getKeyEvents()) {
            if (!keyEvent.mIsKeyDown) {
                if (keyEvent.mXKeyCode == 65288           // XK_BackSpace
                        && (mTextBuffer.length() > 0)) {
                    mTextBuffer.deleteCharAt(mTextBuffer.length()-1);
                }
                // Return clears the buffer, so the echo shows only the line being typed.
                if (keyEvent.mXKeyCode == 65293) {        // XK_Return
                    mTextBuffer.setLength(0);
                } else if (keyEvent.mUnicodeChar != 0){
                    mTextBuffer.append((char)keyEvent.mUnicodeChar);
                }
            }
        }
        
        // Display this text
        updateText();
    }
    
    /**
     * Sets/clears a meta key.
     * 
     * @param keySym VNC keysym corresponding to a meta key.
     * @param isPressed whether the meta key is pressed or not.
     */
    public void setMetaKeyState(int keySym, boolean isPressed) {
        switch(keySym) {
        // The arguments are X keysyms. Only the left-hand modifiers and ISO_Level3_Shift are
        // mapped, and any other keysym is ignored.
        case 65505:     // XK_Shift_L
            setKeyState(isPressed, KEY_SHIFT);
            break;
        case 65513:     // XK_Alt_L
            setKeyState(isPressed, KEY_ALT);
            break;
        case 65507:     // XK_Control_L
            setKeyState(isPressed, KEY_CTRL);
            break;
        case 65515:     // XK_Super_L
            setKeyState(isPressed, KEY_SUPER);
            break;
        case 65027:     // XK_ISO_Level3_Shift
            setKeyState(isPressed, KEY_OPT);
            break;
        default:
            break;
        }
    }
    
    /**
     * Resets all the meta keys. 
     */
    public void clearMetaKeys() {
        setKeyState(false, KEY_SHIFT);
        setKeyState(false, KEY_CTRL);
        setKeyState(false, KEY_ALT);
        setKeyState(false, KEY_OPT);
        setKeyState(false, KEY_SUPER);
    }
    
    /**
     * Returns the selected padding value. As the visualization of the info bar
     * can have various styles, the caller may want to know if the padding is hiding
     * components of the current view.
     *
     * @see android.view.View#getPaddingBottom()
     */
    @Override
    public int getPaddingBottom() {
        // Reports the background strip's layout height rather than the real padding, so callers
        // can leave room for the bar.
        return  mLinearLayoutBackground.getLayoutParams().height;
    }
    
    /**
     * Used to restore the state of the info bar.
     * Sets the keys present in the provided state (but does not clear those that are not)
     *
     * @param state the keys that are pressed down.
     */
    public void setState(int state) {
        // Sets every bit of state from lowest to highest. state 0 or below does nothing, and keys
        // already held are left set.
        for (int hint=1; hint<=state; hint=hint<<1) {
            if ( (hint&state) == hint ) {
                setKeyState(true, hint);
            }
        }
    }
    
    /**
     * Returns the state of the info bar.
     *
     * Only the state of the meta keys is returned.
     */
    public int getState() {
        return mKeyState;
    }

    public void setDimissEnabled(boolean enabled) {
        if (enabled) {
            mImageViewDismissKeyboard.setVisibility(View.VISIBLE);
        } else {
            mImageViewDismissKeyboard.setVisibility(View.GONE);
        }
    }
    
    public void setShowKeyboardEnabled(boolean enabled) {
        mShowKeyboardEnabled = enabled;
        if (mShowKeyboardEnabled) {
            setOnClickListener(mClickListenerShowKeyboard);
            showKeyboardHint();
        }
        else {
            setOnClickListener(null);
            hideKeyboardHint();
        }
    }
    
    /**
     * Clears the text buffer 
     */
    public void clear() {
        // An empty buffer is left alone, so no redraw or show is started.
        if (mTextBuffer.length() > 0) {
            mTextBuffer.setLength(0);
            updateText();
        }
    }
}
