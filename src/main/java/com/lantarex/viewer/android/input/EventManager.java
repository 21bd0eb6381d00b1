package com.lantarex.viewer.android.input;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Editable;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.lantarex.viewer.android.widget.ExtensionKeyboard;
import com.lantarex.viewer.android.widget.KeyboardKey;
import com.lantarex.viewersdk.VNCViewerSDK;

/**
 * <p>
 * Receives notification of keyboard events, key delta events and forwards it to a callback.
 * </p>
 * 
 */
public class EventManager extends CapturingEditText.CapturingInputConnectionWatcher implements ExtensionKeyboard.ExtensionKeyboardWatcher {
	private static final String TAG = "EventManager";
	
	private KeySenderCallback mCallback;
	private String mBeforeText;
	private CapturingEditText mCapturingEditText;
	
	/**
	 * <p>
	 * Used to suppress the TextWatcher methods while the text is
	 * cleared programmatically, so that no events are sent for it.
	 * </p>
	 */
	private boolean mIgnoreTextChanged = false;
	private TextDelta mCurrentTextDelta = new TextDelta();

	public EventManager(final KeySenderCallback callback, final CapturingEditText capturingEditText) {
		mCallback = callback;
		mCapturingEditText = capturingEditText;
	}

	/**
	 * <p>
	 * ExtensionKeyboardWatcher method.
	 * </p>
	 */
	@Override
	public void onExtensionKeyboardKey(final KeyboardKey keyboardKey, final boolean pressed) {
		log.d(TAG, String.format("onExtensionKeyboardKey: [%d] [%b]", keyboardKey.getRfbKeycode(), pressed));
		// Type 1 is a modifier key
		if (keyboardKey.getType() == 1) {
			onModifierKey(keyboardKey.getInfo(), pressed);
		} else {
			mCurrentTextDelta.appendKeyEvent(keyboardKey.getRfbKeycode(), pressed, 0);
			if (!pressed) {
				sendEvents();
			}
		}
	}
	
	public void clear() {
		// The flag stays set only for the duration of setText, so no watcher callbacks queue
		// events for the clearing.
		if (!mCapturingEditText.getText().toString().equals("")) {
			mIgnoreTextChanged = true;
			mCapturingEditText.setText("");
			mIgnoreTextChanged = false;
		}
	}


	private void onModifierKey(KeyboardKey.Info info, boolean down) {
		mCallback.onModifierKey(info, down);
		// The delta's modifier set follows the extension keyboard's press and release state.
		if (down) {
			mCurrentTextDelta.setModifierKey(info);
		} else {
			mCurrentTextDelta.removeModifierKey(info);
		}
	}

	/**
	 * <p>
	 * Handles a key event that is known to be non-printing. This implies the key event will be treated as an RFB key event rather than to send the keys contribution
	 * to the in-progress text being composed. 
	 * </p>
	 * @param event The rfbKeycode event information
	 * @param sendImmediately whether to send the event immediately as part of this method, or wait until other events can be assembled.
	 */
	@SuppressLint("NewApi")
	public void onNonPrintableKeyEvent(final KeyEvent event, final boolean sendImmediately) {
		log.d(TAG, String.format("onNonPrintableKeyEvent [%s]", event));
		VncKeyEvent keyEvent;
		// Printing keys without non-printing modifiers are dropped here; the text watcher handles
		// them.
		if (VncKeyEvent.keyEventProducesText(event)) { 
			// This can happen for example if a key is modified by META_ALT_ON - for example, alt and "b" (assuming a QWERTY layout)
			if (!VncKeyEvent.keyEventHasNonPrintingModifiers(event)) {
				log.w(TAG, "'nonPrintableKeyEvent' event is a printing key: " + event.toString());
				return;
			} else {
				// Promote this into a key event proper.
				final int unicodeChar = event.getUnicodeChar(0);
				keyEvent = new VncKeyEvent(VNCViewerSDK.unicodeToXKeySymbol(unicodeChar), event.getAction() == KeyEvent.ACTION_DOWN);
			}
		} else {
			keyEvent = VncKeyEvent.fromKeyEvent(event, true);
		}
		if (keyEvent == null) {
			log.w(TAG, String.format("Unknown non-printing event [%s]", event.toString()));
		} else {
			// Handle modifier keys.
			// 1) Shift (as long as it's not Shift being pressed)											
			if (event.isShiftPressed() && event.getKeyCode()!=KeyEvent.KEYCODE_SHIFT_LEFT && event.getKeyCode()!=KeyEvent.KEYCODE_SHIFT_RIGHT) {
				mCurrentTextDelta.setModifierKey(KeyboardKey.Info.LEFT_SHIFT);
			}
			
			// 2) Alt
			if (event.isAltPressed()) {
				if ((event.getMetaState()&KeyEvent. META_ALT_RIGHT_ON)!=0) {
					// If this is alt graph then signal it:
					mCurrentTextDelta.setModifierKey(KeyboardKey.Info.ISO_LEVEL_3_SHIFT); 
				} else {
					// Otherwise signal regular alt.
					mCurrentTextDelta.setModifierKey(KeyboardKey.Info.ALT); 
				}
			}							
			// 3) Ctrl
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && event.isCtrlPressed()) {
				mCurrentTextDelta.setModifierKey(KeyboardKey.Info.LEFT_CTRL);
			}
			
			// Special case Backspace
			if (keyEvent.mXKeyCode == 0xFF08) {
				// Handle backspace immediately
				if (event.getAction()==KeyEvent.ACTION_UP) {
					onBackspace();
				}
			} else {
				mCurrentTextDelta.appendKeyEvent(keyEvent);
				if (sendImmediately) {
					sendEvents();
				}
			}
		}
	}

	/**
	 * <p>
	 * Receives information about raw key events.
	 * </p>
	 * @see com.lantarex.viewer.android.input.CapturingEditText.CapturingInputConnectionWatcher#onSendKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public void onSendKeyEvent(final KeyEvent event) {		
		// Only events that produce no text, or carry non-printing modifiers, are handled here.
		// Plain text arrives through the text watcher.
		if (!VncKeyEvent.keyEventProducesText(event) || VncKeyEvent.keyEventHasNonPrintingModifiers(event)) {
			onNonPrintableKeyEvent(event, true);
		}
	}
	
	@SuppressLint("NewApi")
	public static boolean eventIsFromHwKeyboard(final KeyEvent event) {
		// This is true only when the source has both the keyboard and button-class bits. Before
		// Gingerbread it is always false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (event.getSource()&(InputDevice.SOURCE_CLASS_BUTTON|InputDevice.SOURCE_KEYBOARD))==(InputDevice.SOURCE_KEYBOARD|InputDevice.SOURCE_CLASS_BUTTON);
	}

	/**
	 * <p>
	 * TextWatcher method.
	 * </p>
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (!mIgnoreTextChanged) {
			log.d(TAG, String.format("beforeTextChanged [%s] [%d] [%d] [%d]", s, start, count, after));
			// This must run before onTextChanged, which compares this snapshot against the new
			// text.
			mBeforeText = s.toString();
		}
	}
	
	/**
	 * <p>
	 * TextWatcher method.
	 * </p>
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!mIgnoreTextChanged) {
			log.d(TAG, String.format("onTextChanged [%s] [%d] [%d] [%d]", s, start, before, count));			
			mCurrentTextDelta.appendTextChange(mBeforeText, s.toString());
		}
	}

	/**
	 * <p>
	 * TextWatcher method.
	 * </p>
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!mIgnoreTextChanged) {
			log.d(TAG, String.format("afterTextChanged [%s]", s.toString()));
			sendEvents();
		}
	}
	
	@Override
	public void onBackspace() {
		log.d(TAG, "onBackspace");
		// When the field has text, the deletion arrives as a text change, so no extra backspace is
		// sent.
		if (mCapturingEditText.getText().length()==0) {							        	
        	// Send a backspace straight away:
			mCurrentTextDelta.appendKeyEvent(0xFF08, true, 0);
			mCurrentTextDelta.appendKeyEvent(0xFF08, false, 0);
			sendEvents();
        }
	}
	
	/**
	 * <p>
	 * Invoke the callback with any events that have accumulated so far.
	 * </p>
	 */
	public void sendEvents() {
		log.d(TAG, "sendEvents");
		// Without printable events nothing is sent and the delta is kept, so its modifiers carry
		// over to the next events.
		if (!mCurrentTextDelta.hasPrintableKeyEvents()) {
			log.d(TAG, "sendEvents - no printable key events");
		} else {
			if (mCallback!=null) {
				mCallback.onSendEvents(mCurrentTextDelta);
			}
			// If there were any modifiers, clear them now
			if (mCurrentTextDelta.getModifierKeys().size()>0 && mCallback!=null) {
				mCallback.onClearModifierKeys();
			}
			// The delta is reused, so it is cleared only after the callback has consumed it.
			mCurrentTextDelta.clear();
		}
	}

}
