/*
 * Holds a key event for the server as a keysym, a pressed flag and a unicode value, with value
 * equality over all three. Static helpers work directly on Android KeyEvents. toKeysym first asks
 * the event for a character and converts it through SymbolBindings. If the key gives no character,
 * it falls back to a fixed table of editing, navigation, modifier and function keys, or returns 0.
 * isPrintableKey and hasModifierPressed only classify the event and do not convert it.
 */
package com.lantarex.viewer.android.ui.input;

import android.view.KeyEvent;

import com.lantarex.vncviewer.jni.SymbolBindings;

/**
 * A key event for the server, with helpers that map Android KeyEvents to
 * keysyms.
 */
public final class KeyEventMapper {
	/**
	 * Sets unicode to 0, so this event equals a three-argument one only when that one's unicode is
	 * also 0.
	 */
	public KeyEventMapper(int keysym, boolean pressed) {
		this.keysym = keysym;
		this.pressed = pressed;
		this.unicode = 0;
	}

	public KeyEventMapper(int keysym, boolean pressed, int unicode) {
		this.keysym = keysym;
		this.pressed = pressed;
		this.unicode = unicode;
	}

	/**
	 * These fields are public and mutable, and they feed hashCode, so changing one while the
	 * object is in a hashed collection breaks lookups.
	 */
	public int keysym;

	public boolean pressed;

	public int unicode;

	/**
	 * Checks if the supplied KeyEvent translates to a printing character.
	 * 
	 * @param event
	 *            The incoming KeyEvent.
	 * @return {@code true} if the key is a printing key, a separator or Enter,
	 *         {@code false} otherwise.
	 */
	public static boolean isPrintableKey(KeyEvent event) {
		// Takes the Unicode category of the key's display label, the base character printed on the
		// key.
		int type = Character.getType(event.getKeyCharacterMap().getDisplayLabel(
			event.getKeyCode()));

		// Enter is accepted by its key code, whatever its label's category.
		return (event.isPrintingKey() || type == Character.SPACE_SEPARATOR
			|| type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR || event
			.getKeyCode() == KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * Shift is not tested, so a key held with Shift alone does not count as modified.
	 */
	public static boolean hasModifierPressed(KeyEvent key) {
		return (key.isAltPressed() || key.isSymPressed() || key.isCtrlPressed()
			|| key.isMetaPressed() || key.isFunctionPressed());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof KeyEventMapper))
			return false;

		KeyEventMapper kev = (KeyEventMapper) o;

		// Equality and hashCode both use keysym, unicode and pressed, keeping them consistent
		// for hashed collections.
		return (this.pressed == kev.pressed) && (this.keysym == kev.keysym)
			&& (this.unicode == kev.unicode) ;
	}

	@Override
	public int hashCode() {
		// Example: keysym 97, unicode 97, pressed true gives (97*31+97)*31+1 = 96225.
		int result = keysym;
		result = 31 * result + unicode;
		result = 31 * result + (pressed ? 1 : 0);
		return result;
	}

	public static int toKeysym(KeyEvent event, boolean noMods) {
		// With noMods false, only the shift bits of the meta state are kept, so Shift+a yields 'A'
		// while other held modifiers leave the character unchanged.
		int unicodeChar = (noMods ? event.getUnicodeChar(0) : event.getUnicodeChar(event.getMetaState() & (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)));

		// getUnicodeChar returns 0 when the key produces no character, which selects the table
		// below.
		if (unicodeChar != 0) {
			return SymbolBindings.unicodeToKeysym(unicodeChar);
		} else {
			// Keys without a character map to their keysyms.
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					return SymbolBindings.XK_Return;
				// Android's DEL is the backspace key; forward delete is KEYCODE_FORWARD_DEL
				// further down.
				case KeyEvent.KEYCODE_DEL:
					return SymbolBindings.XK_BackSpace;
				case KeyEvent.KEYCODE_TAB:
					return SymbolBindings.XK_Tab;
				case KeyEvent.KEYCODE_SHIFT_LEFT:
					return SymbolBindings.XK_Shift_L;
				case KeyEvent.KEYCODE_SHIFT_RIGHT:
					return SymbolBindings.XK_Shift_R;
				case KeyEvent.KEYCODE_CTRL_LEFT:
					return SymbolBindings.XK_Control_L;
				case KeyEvent.KEYCODE_CTRL_RIGHT:
					return SymbolBindings.XK_Control_R;
				case KeyEvent.KEYCODE_ALT_LEFT:
					return SymbolBindings.XK_Alt_L;
				case KeyEvent.KEYCODE_ALT_RIGHT:
					return SymbolBindings.XK_Alt_R;
				case KeyEvent.KEYCODE_ESCAPE:
					return SymbolBindings.XK_Escape;
				case KeyEvent.KEYCODE_MOVE_HOME:
					return SymbolBindings.XK_Home;
				case KeyEvent.KEYCODE_MOVE_END:
					return SymbolBindings.XK_End;
				case KeyEvent.KEYCODE_INSERT:
					return SymbolBindings.XK_Insert;
				case KeyEvent.KEYCODE_DPAD_UP:
					return SymbolBindings.XK_Up;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					return SymbolBindings.XK_Down;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return SymbolBindings.XK_Left;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return SymbolBindings.XK_Right;
				case KeyEvent.KEYCODE_PAGE_UP:
					return SymbolBindings.XK_Page_Up;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					return SymbolBindings.XK_Page_Down;
				case KeyEvent.KEYCODE_F1:
					return SymbolBindings.XK_F1;
				case KeyEvent.KEYCODE_F2:
					return SymbolBindings.XK_F2;
				case KeyEvent.KEYCODE_F3:
					return SymbolBindings.XK_F3;
				case KeyEvent.KEYCODE_F4:
					return SymbolBindings.XK_F4;
				case KeyEvent.KEYCODE_F5:
					return SymbolBindings.XK_F5;
				case KeyEvent.KEYCODE_F6:
					return SymbolBindings.XK_F6;
				case KeyEvent.KEYCODE_F7:
					return SymbolBindings.XK_F7;
				case KeyEvent.KEYCODE_F8:
					return SymbolBindings.XK_F8;
				case KeyEvent.KEYCODE_F9:
					return SymbolBindings.XK_F9;
				case KeyEvent.KEYCODE_F10:
					return SymbolBindings.XK_F10;
				case KeyEvent.KEYCODE_F11:
					return SymbolBindings.XK_F11;
				case KeyEvent.KEYCODE_F12:
					return SymbolBindings.XK_F12;
				case KeyEvent.KEYCODE_FORWARD_DEL:
					return SymbolBindings.XK_Delete;
				// Space normally yields a character and is converted above; this case only applies
				// when the character lookup gives 0.
				case KeyEvent.KEYCODE_SPACE:
					return SymbolBindings.XK_Space;
				// Any other key without a character returns 0.
				default:
					return 0;
			}
		}
	}
}
