/*
 * An on-screen key button that reports key-down and key-up events to a KeyboardKeyListener,
 * passing itself so the listener can read its keycodes. setInfo() configures the key from an Info
 * preset. On each click, a normal key sends down then up. A modifier key toggles instead: it sends
 * down when it latches and up when it unlatches or when release() is called. The modifier's
 * background drawable follows its latched state, and keys are made non-focusable.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;

public class KeyboardKey extends ImageButton implements View.OnClickListener {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MODIFIER = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    /**
     * Start value of mState, distinct from both public states, so the first setModifierState()
     * call acts even when it asks for STATE_NORMAL.
     */
    private static final int STATE_UNINITIALIZED = -1;

    private KeyboardKeyListener mKeyboardKeyListener;

    /**
     * Holds 0, which equals TYPE_NORMAL, until setInfo() runs.
     */
    private int mType;
    private int mState = STATE_UNINITIALIZED;

    private int mAndroidKeycode;
    private int mRfbKeycode;

    public KeyboardKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.CENTER);
        setOnClickListener(this);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public KeyboardKey(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardKey setKeyboardKeyListener(KeyboardKeyListener keyboardKeyListener) {
        mKeyboardKeyListener = keyboardKeyListener;
        return this;
    }

    /**
     * With no listener attached, events are dropped rather than queued.
     */
    private void sendKey(boolean down) {
        if( null != mKeyboardKeyListener ) {
            mKeyboardKeyListener.sendKeyboardKey(this, down);
        }
    }

    public KeyboardKey(Context context) {
        this(context, null, 0);
    }

    /**
     * Normal keys get a fixed background and keep mState. Modifiers are forced to STATE_NORMAL,
     * which on first setup paints the off background and sends a key-up. Other type values change
     * neither background nor state.
     */
    private void setType(int type) {
        mType = type;
        switch (mType) {
        case TYPE_NORMAL:
            setBackgroundResource(R.drawable.key_normal);
            break;
        case TYPE_MODIFIER:
            setModifierState(STATE_NORMAL);
            break;
        }
    }

    public int getType() {
        return mType;
    }

    private void setRfbKeycode(int rfbKeycode) {
        mRfbKeycode = rfbKeycode;
    }

    public int getRfbKeycode() {
        return mRfbKeycode;
    }

    /**
     * setType() runs before the keycodes are stored, so any key-up it sends for a modifier carries
     * the key's previous keycodes.
     */
    public void setInfo(Info keyInfo) {
        setType(keyInfo.getType());
        setRfbKeycode(keyInfo.getRfbKeycode());
        setAndroidKeycode(keyInfo.getAndroidKeycode());
        setImageResource(keyInfo.getResID());
    }

    public Info getInfo() {
        // Uses resource ID 0, but Info.equals() ignores the resource, so the result still equals
        // the preset given to setInfo().
        return new Info(getType(), getRfbKeycode(), getAndroidKeycode(), 0);
    }

    @Override
    public void onClick(View view) {
        // A normal key sends a full down/up pair per click; a modifier only flips its state, and
        // setModifierState() sends the single matching event.
        switch (mType) {
        case TYPE_NORMAL:
            sendKey(true);
            sendKey(false);
            break;
        case TYPE_MODIFIER:
            switch (mState) {
            case STATE_NORMAL:
                setModifierState(STATE_PRESSED);
                break;
            case STATE_PRESSED:
                setModifierState(STATE_NORMAL);
                break;
            }
            break;
        }
    }
    
    /**
     * Unlatches only a pressed modifier, sending key-up; for normal keys or released modifiers it
     * does nothing.
     */
    public void release(){
    	if(mType==TYPE_MODIFIER && mState==STATE_PRESSED){
    		setBackgroundResource(R.drawable.key_modifier_off);
    		mState=STATE_NORMAL;
    		sendKey(false);
    	}    	
    }

    public int getModifierState(){
    	return mState;
    }
    
    /**
     * Repeating the current state is a no-op, so no duplicate events are sent; values other than
     * the two public states are stored with no background change or event.
     */
    public void setModifierState(int state) {
        if (mState != state) {
            mState = state;
            switch (mState) {
            case STATE_NORMAL:
                setBackgroundResource(R.drawable.key_modifier_off);
                sendKey(false);
                break;
            case STATE_PRESSED:
                setBackgroundResource(R.drawable.key_modifier_on);
                sendKey(true);
                break;
            }
        }
    }

    /**
     * Immutable key descriptor (type, RFB keycode, Android keycode, icon resource); presets pass 0
     * as the Android keycode where they give none.
     */
    public static class Info {
        public static final Info LEFT_SHIFT = new Info(TYPE_MODIFIER, 0xFFE1, KeyEvent.KEYCODE_SHIFT_LEFT , R.drawable.key_shift);
        public static final Info LEFT_CTRL = new Info(TYPE_MODIFIER, 0xFFE3, 0, R.drawable.key_ctrl);
        public static final Info ALT = new Info(TYPE_MODIFIER, 0xFFE9, 0, R.drawable.key_alt);
        public static final Info ISO_LEVEL_3_SHIFT = new Info(TYPE_MODIFIER, 0xFE03, 0, R.drawable.key_option);
        public static final Info SUPER_L = new Info(TYPE_MODIFIER, 0xFFEB, 0 , R.drawable.key_super);

        public static final Info BACKSPACE = new Info(TYPE_NORMAL, 0xFF08, KeyEvent.KEYCODE_DEL, R.drawable.key_backspace);
        public static final Info DEL = new Info(TYPE_NORMAL, 0xFFFF, 0, R.drawable.key_del);
        public static final Info ESC = new Info(TYPE_NORMAL, 0xFF1B, 0, R.drawable.key_esc);
        public static final Info TAB = new Info(TYPE_NORMAL, 0xFF09, 0, R.drawable.key_tab);
        public static final Info INSERT = new Info(TYPE_NORMAL, 0xFF63, 0, R.drawable.key_insert);
        public static final Info RETURN = new Info(TYPE_NORMAL, 0xFF0D, KeyEvent.KEYCODE_ENTER, R.drawable.key_return);

        public static final Info ARROW_UP = new Info(TYPE_NORMAL, 0xFF52, 0, R.drawable.key_up);
        public static final Info ARROW_DOWN = new Info(TYPE_NORMAL, 0xFF54, 0, R.drawable.key_down);
        public static final Info ARROW_LEFT = new Info(TYPE_NORMAL, 0xFF51, 0, R.drawable.key_left);
        public static final Info ARROW_RIGHT = new Info(TYPE_NORMAL, 0xFF53, 0, R.drawable.key_right);

        public static final Info HOME = new Info(TYPE_NORMAL, 0xFF50, 0, R.drawable.key_home);
        public static final Info END = new Info(TYPE_NORMAL, 0xFF57, 0, R.drawable.key_end);
        public static final Info PAGE_UP = new Info(TYPE_NORMAL, 0xFF55, 0, R.drawable.key_pageup);
        public static final Info PAGE_DOWN = new Info(TYPE_NORMAL, 0xFF56, 0, R.drawable.key_pagedown);

        public static final Info F1 = new Info(TYPE_NORMAL, 0xFFBE, 0, R.drawable.key_f1);
        public static final Info F2 = new Info(TYPE_NORMAL, 0xFFBF, 0, R.drawable.key_f2);
        public static final Info F3 = new Info(TYPE_NORMAL, 0xFFC0, 0, R.drawable.key_f3);
        public static final Info F4 = new Info(TYPE_NORMAL, 0xFFC1, 0, R.drawable.key_f4);
        public static final Info F5 = new Info(TYPE_NORMAL, 0xFFC2, 0, R.drawable.key_f5);
        public static final Info F6 = new Info(TYPE_NORMAL, 0xFFC3, 0, R.drawable.key_f6);
        public static final Info F7 = new Info(TYPE_NORMAL, 0xFFC4, 0, R.drawable.key_f7);
        public static final Info F8 = new Info(TYPE_NORMAL, 0xFFC5, 0, R.drawable.key_f8);
        public static final Info F9 = new Info(TYPE_NORMAL, 0xFFC6, 0, R.drawable.key_f9);
        public static final Info F10 = new Info(TYPE_NORMAL, 0xFFC7, 0, R.drawable.key_f10);
        public static final Info F11 = new Info(TYPE_NORMAL, 0xFFC8, 0, R.drawable.key_f11);
        public static final Info F12 = new Info(TYPE_NORMAL, 0xFFC9, 0, R.drawable.key_f12);

        private int mType;
        private int mRfbKeycode;
        private int mResID;
        private int mAndroidKeycode;

        public Info(int t, int rfbKey, int androidKey, int resID) {
            mType = t;
            mRfbKeycode = rfbKey;
            mAndroidKeycode = androidKey;
            mResID = resID;
        }

        public int getType() { return mType; }

        public int getRfbKeycode() { return mRfbKeycode; }

        public int getAndroidKeycode() { return mAndroidKeycode; }

        public int getResID() { return mResID; }

        /**
         * Compares type and both keycodes but not the icon, so descriptors differing only in image
         * are equal.
         */
        public boolean equals( Object obj ) {
            if( this == obj )
                return true;

            if ( null == obj || getClass() != obj.getClass() )
                return false;

            Info i = (Info) obj;

            return mAndroidKeycode == i.mAndroidKeycode &&
                    mRfbKeycode == i.mRfbKeycode &&
                    mType == i.mType;
        }

        public int hashCode() {
            // Combines exactly the fields equals() compares, so equal descriptors hash alike.
            int result = mType;
            result = 31 * result + mRfbKeycode;
            result = 31 * result + mAndroidKeycode;
            return result;
        }


    }

	public int getAndroidKeycode() {
		return mAndroidKeycode;
	}

	/**
	 * Public, unlike the other setters, so the Android keycode can change without a full
	 * setInfo().
	 */
	public void setAndroidKeycode(int mAndroidKeycode) {
		this.mAndroidKeycode = mAndroidKeycode;
	}
}
