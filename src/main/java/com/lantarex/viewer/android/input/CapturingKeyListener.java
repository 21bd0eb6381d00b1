/*
 * Key listener that keeps hardware keyboard presses, apart from system keys, out of the text
 * field. It sends each one straight to the callback as an RFB key code, down on press and up on
 * release. Every other event goes to TextKeyListener's usual text editing.
 */
package com.lantarex.viewer.android.input;

import android.text.Editable;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;

/**
 * <p>
 * Provides notification about key events that the standard TextKeyListener class does not provide.
 * </p>
 * 
 */
public class CapturingKeyListener extends TextKeyListener {
	private static final String TAG = "CapturingKeyListener";
	
	private final KeySenderCallback mKeySenderCallback;
	
	public CapturingKeyListener(TextKeyListener.Capitalize cap, boolean autotext, KeySenderCallback keySenderCallback) {
		super(cap, autotext);
		mKeySenderCallback = keySenderCallback;
	}
	
	@Override
	public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
		log.d(TAG, String.format("onKeyDown [%d] [%s]", keyCode, event));
		// Hardware keys report consumed, so TextKeyListener never inserts their characters into
		// the field.
		boolean consumed = true;
			
		if (EventManager.eventIsFromHwKeyboard(event) && !event.isSystem()) {					
			int rfbKeyCode = VncKeyEvent.getRfbKeyCode(event, false);
			mKeySenderCallback.sendSingleHwKey(true, rfbKeyCode);
		} else {
			consumed = super.onKeyDown(view, content, keyCode, event);
		}
		
		return consumed;
	}
	
	@Override
	public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
		log.d(TAG, String.format("onKeyUp [%s]", event));
		boolean consumed = true;

		if (EventManager.eventIsFromHwKeyboard(event) && !event.isSystem()) {
			int rfbKeyCode = VncKeyEvent.getRfbKeyCode(event, false);
			// For Ctrl+Space on a hardware keyboard, send Ctrl (XK_Control_L) and the key down again
			// before releasing the key.
			if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE
				&& (event.getMetaState() == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON)
					|| event.getMetaState() == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_RIGHT_ON))) {
				// The meta state must match exactly, so Ctrl+Shift+Space fails the test. The two
				// extra presses sent here are followed below by the key's release, and no Ctrl
				// release is sent.
				mKeySenderCallback.sendSingleHwKey(true, 65507);
				mKeySenderCallback.sendSingleHwKey(true, rfbKeyCode);
			}
			mKeySenderCallback.sendSingleHwKey(false, rfbKeyCode);
		} else {
			consumed = super.onKeyUp(view, content, keyCode, event);
		}
		return consumed;

	}

}
