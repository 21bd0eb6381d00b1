package com.lantarex.viewer.android.input;

import com.lantarex.viewer.android.widget.KeyboardKey;

/**
 * <p>
 * Interface used to send key events from text being composed to the VNC server.
 * </p>
 * 
 */
public interface KeySenderCallback {
	public void onSendEvents(TextDelta textDelta);

	public void onModifierKey(KeyboardKey.Info key, boolean pressed);

	public void onClearModifierKeys();

	/**
	 * down is true for press and false for release. keyCode is an RFB keysym.
	 */
	public void sendSingleHwKey(boolean down, int keyCode);
}
