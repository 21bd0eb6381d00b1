/*
 * A text field that sits between the soft keyboard and the key-sending code. Each input-method
 * call passes through to EditText's own connection, while raw key events and per-character
 * deletions are also reported to a watcher. setInputConnectionWatcher registers the watcher as a
 * text listener, and onCreateInputConnection wraps EditText's connection in
 * CapturingInputConnection together with that watcher. The mode set with setMode is read only when
 * a connection is created. Below API 11 the stock movement method replaces
 * CapturingArrowMovementMethod.
 */
package com.lantarex.viewer.android.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/** EditText subclass which captures key events for VNC.
 * 
 */
public class CapturingEditText extends EditText {
	private static final String TAG = "CapturingEditText";
	
	private CapturingInputConnectionWatcher mWatcher;
	private CapturingArrowMovementMethod mCapturingArrowMovementMethod;
	
	/**
	 * Read only in onCreateInputConnection, so a change affects only connections created
	 * afterwards; NORMAL is the starting value.
	 */
	private MODE mMode = MODE.NORMAL;	
	
	/**
	 * Input types.
	 */
	public enum MODE {
		SECURE, MODIFIER, NORMAL
	}
	
	/**
	 * <p>
	 * Events from this class needed to update the state of the text before
	 * events are sent. When the watcher methods are invoked, the text has
	 * already changed.
	 * </p>
	 */
    public static abstract class CapturingInputConnectionWatcher implements TextWatcher {
    	/**
    	 * CapturingInputConnection calls these before the key event or deletion reaches the
    	 * wrapped connection, so the field's text has not yet been changed by them.
    	 */
    	public abstract void onSendKeyEvent(KeyEvent event);
    	public abstract void onBackspace();
	}

	public CapturingEditText(Context context) {
		super(context);
	}

	public CapturingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CapturingEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MODE getMode() {
		return mMode;
	}

	public void setMode(final MODE mode) {
		mMode = mode;
	}
	
	 @Override
	 public void setPrivateImeOptions(String options) {
		// The options are only logged and not passed to super, so EditText never stores them.
		log.d(TAG, String.format("setPrivateImeOptions [%s]", options));
	 }

	 @Override
	 public boolean onPrivateIMECommand(String action, Bundle data) {
		 log.d(TAG, String.format("onPrivateIMECommand [%s] [%s]", action, data));
		 // Returning false reports the command as not handled.
		 return false;
	 }
	 
	@Override
	protected MovementMethod getDefaultMovementMethod() {
		log.d(TAG, "getDefaultMovementMethod");
		MovementMethod method;
		// CapturingArrowMovementMethod targets API 11, so older platforms keep EditText's own
		// movement method.
		if  (Build.VERSION.SDK_INT < 11) {
			method = super.getDefaultMovementMethod();
		} else {
			// Created once and reused, so setInputConnectionWatcher reaches the same instance
			// later.
			if (mCapturingArrowMovementMethod==null) {
				mCapturingArrowMovementMethod = new CapturingArrowMovementMethod();
			} 
			method = mCapturingArrowMovementMethod;
		}
		return method;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log.d(TAG, String.format("onKeyDown [%s]", event));
		return super.onKeyDown(keyCode, event);
	}
	
	// Needs API level 11:
	@TargetApi(11)
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		log.d(TAG, String.format("onKeyUp [%s]", event));
		return super.onKeyUp(keyCode, event);
	}
	
	public void setInputConnectionWatcher(final CapturingInputConnectionWatcher watcher) {
		mWatcher = watcher;
		// On API 11 and later this relies on getDefaultMovementMethod having already set the
		// movement method field.
		if (Build.VERSION.SDK_INT >= 11) {
			mCapturingArrowMovementMethod.setWatcher(mWatcher);
		} 
		// The TextWatcher registration is what feeds the watcher text changes; the connection
		// wrapper adds only key events and deletions.
		addTextChangedListener(watcher);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		log.d(TAG, String.format("onCreateInputConnection, mode: [%s]", mMode));
		InputConnection ic = super.onCreateInputConnection(outAttrs);				
		
		// The flags are ORed into what EditText already filled in: SECURE adds the password
		// variation, MODIFIER asks the keyboard for no suggestions.
		switch(mMode) {
		case NORMAL:
			outAttrs.inputType |= InputType.TYPE_NULL;
			break;
		case SECURE:
			outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case MODIFIER:
			outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;		
		}		
		// The watcher is stored in the connection when it is built, so a watcher set later reaches
		// only connections created afterwards. Passing true for mutable allows the target to be
		// replaced through setTarget.
		ic = new CapturingInputConnection(ic, true, mWatcher);
		return ic;
	}
	
	/**
	 * Wraps the connection EditText creates, logging each overridden call and forwarding it to the
	 * target. Only sendKeyEvent and deleteSurroundingText also notify the watcher.
	 */
	public class CapturingInputConnection extends InputConnectionWrapper {

		private final CapturingInputConnectionWatcher mWatcher;
		
		public CapturingInputConnection(InputConnection target, boolean mutable, CapturingInputConnectionWatcher watcher) {
			super(target, mutable);
			mWatcher = watcher;
		}
		
		@Override
		 public boolean sendKeyEvent(KeyEvent event) {
			log.d(TAG, String.format("sendKeyEvent [%s]", event));
			// The watcher sees the event before the wrapped connection does; with no watcher only
			// the notification is skipped.
			if (mWatcher!=null) {
				mWatcher.onSendKeyEvent(event);
			}
			return super.sendKeyEvent(event);
		}
		
		@Override
		public boolean clearMetaKeyStates(int states) {
			log.d(TAG, "clearMetaKeyStates");
			return super.clearMetaKeyStates(states);
		}
		
		@Override
		public boolean reportFullscreenMode(boolean enabled) {
			log.d(TAG, "reportFullscreenMode");
			return super.reportFullscreenMode(enabled);
		}
		
		@Override
		public boolean performPrivateCommand(String action, Bundle data) {
			log.d(TAG, String.format("performPrivateCommand [%s] [%s]", action, data));
			return super.performPrivateCommand(action, data);
		}
		
		@Override
		public void setTarget(InputConnection target) {
			log.d(TAG, "setTarget");
			super.setTarget(target);
		}
		
		@Override
		public CharSequence getTextBeforeCursor(int n, int flags) {
			log.d(TAG, "getTextBeforeCursor");
			return super.getTextBeforeCursor(n, flags);
		}
		
		@Override
		public CharSequence getTextAfterCursor(int n, int flags) {
			log.d(TAG, "getTextAfterCursor");
			return super.getTextAfterCursor(n, flags);
		}
		
		@Override
		public int getCursorCapsMode(int reqModes) {
			log.d(TAG, "getCursorCapsMode");
			return super.getCursorCapsMode(reqModes);
		}
		
		@Override
		public ExtractedText getExtractedText(
				ExtractedTextRequest request, int flags) {
			log.d(TAG, "getExtractedText");
			return super.getExtractedText(request, flags);
		}
		
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			log.d(TAG, String.format("deleteSurroundingText [%d] [%d]", beforeLength, afterLength));
			if (mWatcher!=null) {
				// Calls onBackspace once per character before the cursor, so
				// deleteSurroundingText(3, 1) makes three calls and the character after the cursor
				// is not reported. These calls come before super deletes, so the watcher still
				// sees the text unchanged.
				for (int i = beforeLength; i > 0; i--) {					
					mWatcher.onBackspace();
				}				
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
		
		@Override
		public boolean setComposingText(CharSequence text, int newCursorPosition) {
			log.d(TAG, String.format("setComposingText [%s] [%d]", text, newCursorPosition));
			return super.setComposingText(text, newCursorPosition);
		}
		
		@Override
		public boolean finishComposingText() {
			log.d(TAG, "finishComposingText");
			return super.finishComposingText();
		}
		
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			log.d(TAG, String.format("commitText [%s] [%d]", text, newCursorPosition));
			return super.commitText(text, newCursorPosition);
		}

		
		@Override
		public boolean commitCompletion(CompletionInfo text) {
			log.d(TAG, "commitCompletion");
			return super.commitCompletion(text);
		}
		
		@Override
		public boolean setSelection(int start, int end) {
			log.d(TAG, "setSelection");
			return super.setSelection(start, end);
		}
		
		@Override
		public boolean performContextMenuAction(int id) {
			log.d(TAG, "performContextMenuAction");
			return super.performContextMenuAction(id);
		}
		
		/**
		 * Batch edit markers pass through unchanged; the watcher gets the resulting text changes
		 * through its TextWatcher callbacks.
		 */
		@Override
		public boolean beginBatchEdit() {
			log.d(TAG, "beginBatchEdit");
			return super.beginBatchEdit();
		}

		@Override
		public boolean endBatchEdit() {
			log.d(TAG, "endBatchEdit");
			return super.endBatchEdit();
		}
	}

}
