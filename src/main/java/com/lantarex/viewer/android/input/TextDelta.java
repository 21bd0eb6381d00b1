package com.lantarex.viewer.android.input;

import android.util.Log;

import com.lantarex.viewer.android.widget.KeyboardKey;
import com.lantarex.viewersdk.VNCViewerSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class which handles packing up key events (including modifiers) which can
 * be subsequently consumed when attempting to perform keystrokes.
 * 
 * 
 */
public class TextDelta {
	public static final String TAG = "TextDelta";
	private List<VncKeyEvent> mKeyEvents = new ArrayList<VncKeyEvent>(4);
	/**
	 * This is a Set, so adding the same modifier twice holds it once, and press and release order
	 * follows the HashSet iteration order.
	 */
	private Set<KeyboardKey.Info> mModifierKeys = new HashSet<KeyboardKey.Info>();

	/**
	 * Add the given key to the set of held modifier keys.
	 * 
	 * @param key
	 *            key
	 */
	void setModifierKey(KeyboardKey.Info key) {
		mModifierKeys.add(key);
	}

	/**
	 * Remove a modifier key from the set of held modifier keys.
	 * 
	 * @param key
	 *            key
	 */
	void removeModifierKey(KeyboardKey.Info key) {
		mModifierKeys.remove(key);
	}

	/**
	 * Append a key event to the key events list.
	 * 
	 * @param vncKeySym
	 *            vncKeySym
	 * @param wasDown
	 *            wasDown
	 * @param c
	 *            c
	 */
	void appendKeyEvent(int vncKeySym, boolean wasDown, int c) {
		mKeyEvents.add(new VncKeyEvent(vncKeySym, wasDown, c));
	}

	/**
	 * Append a press followed by a release of the given character.
	 * 
	 * @param c
	 *            c
	 */
	public void appendChar(char c) {
		// The press and the release carry the same keysym, so each character is sent as a whole
		// keystroke.
		appendKeyEvent(VNCViewerSDK.unicodeToXKeySymbol(c),
				true, c);
		appendKeyEvent(VNCViewerSDK.unicodeToXKeySymbol(c),
				false, c);

	}

	/**
	 * Append the key event specified by vncKeyEvent to the list of key events.
	 * 
	 * @param vncKeyEvent
	 *            vncKeyEvent
	 */

	public void appendKeyEvent(VncKeyEvent vncKeyEvent) {
		mKeyEvents.add(vncKeyEvent);
	}

	/**
	 * Append key events to the VncKeyEvent list, such that the before text
	 * becomes the after text. Any modifier keys which are currently within the
	 * modifier key set will be honoured such that the appropriate combination
	 * of keystrokes perform the expected action.
	 * 
	 * @param before
	 *            before
	 * @param after
	 *            after
	 */
	public void appendTextChange(CharSequence before, CharSequence after) {
		int i = 0, j = 0;
		// Finds the first differing index. Everything after it in before is erased and everything
		// after it in after is retyped. For example, "cat" to "cap" gives one backspace and then
		// "p".
		for (i = 0, j = 0; i < before.length() && j < after.length(); i++, j++) {

			char beforeChar = before.charAt(i);
			char afterChar = after.charAt(j);

			if (beforeChar == afterChar) {
				continue;
			}

			break;
		}

		// 0xFF08 is the X keysym for BackSpace
		while (i < before.length()) {
			appendKeyEvent(0xFF08, true, 0);
			appendKeyEvent(0xFF08, false, 0);
			i++;
		}

		while (j < after.length()) {
			char charToSend = after.charAt(j++);

			// Shift wins over the other modifiers. Any other modifier held without shift forces
			// lower case, so Ctrl plus letter sends a lower-case keysym.
			if (shouldUpperCase()) {
				Log.d(TAG, "Capitalising character");
				charToSend = Character.toUpperCase(charToSend);
			} else if (shouldLowerCase()) {
				Log.d(TAG, "Converting character to lower case");
				charToSend = Character.toLowerCase(charToSend);
			}

			appendChar(charToSend);
		}
	}

	/**
	 * Returns true if the set characters should be lower cased.
	 * 
	 * @return should
	 */
	private boolean shouldLowerCase() {
		// True whenever any modifier other than LEFT_SHIFT is held alone or with others, except
		// when LEFT_SHIFT is among them.
		return (mModifierKeys.size() > 0 && !mModifierKeys
				.contains(KeyboardKey.Info.LEFT_SHIFT));
	}

	/**
	 * Returns true if the set characters should be upper case.
	 * 
	 * @return should
	 */
	private boolean shouldUpperCase() {
		return mModifierKeys.contains(KeyboardKey.Info.LEFT_SHIFT);
	}

	/**
	 * Gets whether there are any key events in the list.
	 * 
	 * @return printable
	 */
	public boolean hasPrintableKeyEvents() {
		// Counts every buffered event, including backspaces, not just printable ones.
		return mKeyEvents.size() > 0;
	}

	/**
	 * Returns true if the buffered characters are printable.
	 * 
	 * @return printable
	 */
	public boolean isPrintable() {
		// Printable when no modifier is held, or only LEFT_SHIFT is held.
		return mModifierKeys.isEmpty()
				|| (mModifierKeys.size() == 1 && mModifierKeys
						.contains(KeyboardKey.Info.LEFT_SHIFT));
	}

	/**
	 * This method should be called to retrieve the sequence of keyboard events
	 * represented by this object. The held modifier keys are pressed before the
	 * buffered events and released after them.
	 * 
	 * @return key
	 */
	public List<VncKeyEvent> getKeyEvents() {
		List<VncKeyEvent> toRet = new ArrayList<VncKeyEvent>(
				mKeyEvents.size() + (mModifierKeys.size() * 2));

		// Modifiers are pressed before the buffered events and released after them, so every
		// buffered event is sent with the modifiers held.
		for (KeyboardKey.Info modifierKey : mModifierKeys) {
			toRet.add(new VncKeyEvent(modifierKey.getRfbKeycode(), true));
		}

		toRet.addAll(mKeyEvents);

		for (KeyboardKey.Info modifierKey : mModifierKeys) {
			toRet.add(new VncKeyEvent(modifierKey.getRfbKeycode(), false));
		}

		return toRet;
	}

	/**
	 * This method should be called to clear VncKeyEvents which have been built
	 * up via calls to appendTextChange.
	 */
	public void clear() {
		// Modifiers are cleared too, so a held modifier covers one batch only.
		mModifierKeys.clear();
		mKeyEvents.clear();
	}


	public Set<KeyboardKey.Info> getModifierKeys() {
		// Returns the live set, so changes by the caller alter later output.
		return mModifierKeys;
	}
}
