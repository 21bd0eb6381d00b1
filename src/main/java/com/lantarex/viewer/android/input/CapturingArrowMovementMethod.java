/*
 * Cursor movement for a text field that lets only system key events move the selection. Every
 * other movement key is reported as handled without moving anything, so such keys never shift the
 * cursor. CapturingEditText uses it as its default movement method on API 11 and later.
 */
package com.lantarex.viewer.android.input;

import android.annotation.TargetApi;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

/** Arrow key movement method that only applies movement for system key events
 * and consumes all others.
 * 
 */
@TargetApi(11)
public class CapturingArrowMovementMethod extends ArrowKeyMovementMethod {
	private static final String TAG = "CapturingArrowMovementMethod";

	private CapturingEditText.CapturingInputConnectionWatcher mWatcher;
	
	@Override
	protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {		
		log.d(TAG, String.format("handleMovementKey [%s] [%d] [%d] [%s]", buffer, keyCode, movementMetaState, event));
		// Defaults to consumed so that non-system keys stop here and never reach the default
		// handling.
		boolean consumed = true;
		if (event.isSystem()) {
			log.d(TAG, "handleMovementKey - calling default impl, is system key");
			consumed = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event); 
		}
		return consumed;
	}
	
	public void setWatcher(final CapturingEditText.CapturingInputConnectionWatcher watcher) {
		mWatcher = watcher;
	}

}
