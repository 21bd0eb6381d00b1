package com.lantarex.viewer.android.input;

/**
 * Defines the interface different classes must implement
 * to receive notification of InputConnection events.
 *
 */
public interface TextInputListener {
	/**
	 * Set buffered text.
	 * 
	 * @param text
	 *            sequence
	 * @param reason
	 *            reason
	 * @param newCursorPosition
	 *            position
	 */
	void setText(CharSequence text, int reason, int newCursorPosition);

	/**
	 * Set the metakey state.
	 * 
	 * @param keyCode
	 *            code
	 * @param down
	 *            if true, then the metakey down event is encountered.
	 */
	void setMetaKeyState(int keyCode, boolean down);

	/**
	 * get the metakey state
	 * 
	 * @param keyCode
	 *            code
	 */
	boolean getMetaKeyState(int keyCode);

}
