/*
 * Intercepts key events on an editable text field before the platform text handling sees them.
 * Non-system keys from a keyboard source are turned into keysyms and sent to the KeyEventSink as
 * presses and releases. The back key from a mouse source is reported to the GestureCallback as
 * button 4 down and up. Everything else falls through to TextKeyListener.
 */
package com.lantarex.viewer.android.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.KeyEventStringsKt;
import com.lantarex.vncviewer.jni.SymbolBindings;

public final class CapturingKeyListener extends TextKeyListener {
    private final KeyEventSink keySink;
    private Context context;
    private final GestureCallback navigationListener;
    /**
     * Guards the analytics event so it is logged once per listener instance, on the first keyboard
     * key press.
     */
    private boolean bluetoothWarningShown = false;

    public CapturingKeyListener(Context context, TextKeyListener.Capitalize capitalize, KeyEventSink keySink, GestureCallback navigationListener) {
        // The false argument turns off auto-text in TextKeyListener, while capitalization follows
        // the caller's setting.
        super(capitalize, false);
        this.context = context;
        this.keySink = keySink;
        this.navigationListener = navigationListener;
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event) {
        LogUtils.log(110, "CapturingKeyListener", String.format("capturingKeyListener.onKeyDown(%d, %s)", new Object[]{Integer.valueOf(keyCode), KeyEventStringsKt.describe(event)}));
        // Keyboard keys are consumed by returning true even when no sink is set, so the text field
        // never receives them.
        if (EventManager.isFromKeyboard(event) && !event.isSystem()) {
            if (!this.bluetoothWarningShown) {
                Analytics.logEvent(R.string.EVENT_IS_USING_BLUETOOTH_KEYBOARD, this.context);
                this.bluetoothWarningShown = true;
            }
            int keysym = KeyEventMapper.toKeysym(event, false);
            if (this.keySink != null) {
                this.keySink.onKeyEvent(true, keysym);
            }
            return true;
        } else if (EventManager.isFromMouseDevice(event) && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && this.navigationListener != null) {
            this.navigationListener.onMouseButtonDown(4);
            return true;
        } else {
            return super.onKeyDown(view, editable, keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent event) {
        LogUtils.log(110, "CapturingKeyListener", String.format("capturingKeyListener.onKeyUp(%d, %s)", new Object[]{Integer.valueOf(keyCode), KeyEventStringsKt.describe(event)}));
        if (!EventManager.isFromKeyboard(event) || event.isSystem()) {
            if (!EventManager.isFromMouseDevice(event) || event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK || this.navigationListener == null) {
                return super.onKeyUp(view, editable, keyCode, event);
            }
            this.navigationListener.onMouseButtonUp(4);
            return true;
        }
        int keysym = KeyEventMapper.toKeysym(event, false);
        // Without a sink the release is still consumed, matching onKeyDown.
        if (this.keySink == null) {
            return true;
        }
        // Ctrl+Space: press Control_L before sending the space key
        if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE && (event.getMetaState() == 12288 || event.getMetaState() == 20480)) {
            // Both presses go out before the single release below, so the sink sees Control_L
            // down, space down, then space up.
            this.keySink.onKeyEvent(true, SymbolBindings.XK_Control_L);
            this.keySink.onKeyEvent(true, keysym);
        }
        // As in onKeyDown, keySink is null-checked above.
        this.keySink.onKeyEvent(false, keysym);
        return true;
    }
}
