package com.lantarex.viewer.android.ui.input;

import android.view.KeyEvent;

import com.lantarex.vncviewer.jni.SymbolBindings;

/**
 * A key event for the server, with helpers that map Android KeyEvents to
 * keysyms.
 */
public final class KeyEventMapper {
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
		// The display label's character type lets space and line separators count as printable.
		int type = Character.getType(event.getKeyCharacterMap().getDisplayLabel(
			event.getKeyCode()));

		return (event.isPrintingKey() || type == Character.SPACE_SEPARATOR
			|| type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR || event
			.getKeyCode() == KeyEvent.KEYCODE_ENTER);
	}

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
		int result = keysym;
		result = 31 * result + unicode;
		result = 31 * result + (pressed ? 1 : 0);
		return result;
	}

	public static int toKeysym(KeyEvent event, boolean noMods) {
		// Without noMods only the shift bits of the meta state are applied, so Ctrl or Alt never
		// change the character chosen.
		int unicodeChar = (noMods ? event.getUnicodeChar(0) : event.getUnicodeChar(event.getMetaState() & (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)));

		// A zero character means the key has no printable output and falls through to the fixed
		// keysym table.
		if (unicodeChar != 0) {
			return SymbolBindings.unicodeToKeysym(unicodeChar);
		} else {
			// Keys without a character map to their keysyms.
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					return 0xff0d;
				case KeyEvent.KEYCODE_DEL:
					return 0xff08;
				case KeyEvent.KEYCODE_TAB:
					return 0xff09;
				case KeyEvent.KEYCODE_SHIFT_LEFT:
					return 0xffe1;
				case KeyEvent.KEYCODE_SHIFT_RIGHT:
					return 0xffe2;
				case KeyEvent.KEYCODE_CTRL_LEFT:
					return 0xffe3;
				case KeyEvent.KEYCODE_CTRL_RIGHT:
					return 0xffe4;
				case KeyEvent.KEYCODE_ALT_LEFT:
					return 0xffe9;
				case KeyEvent.KEYCODE_ALT_RIGHT:
					return 0xffea;
				case KeyEvent.KEYCODE_ESCAPE:
					return 0xff1b;
				case KeyEvent.KEYCODE_MOVE_HOME:
					return 0xff50;
				case KeyEvent.KEYCODE_MOVE_END:
					return 0xff57;
				case KeyEvent.KEYCODE_INSERT:
					return 0xff63;
				case KeyEvent.KEYCODE_DPAD_UP:
					return 0xff52;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					return 0xff54;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return 0xff51;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return 0xff53;
				case KeyEvent.KEYCODE_PAGE_UP:
					return 0xff55;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					return 0xff56;
				case KeyEvent.KEYCODE_F1:
					return 0xFFBE;
				case KeyEvent.KEYCODE_F2:
					return 0xFFBF;
				case KeyEvent.KEYCODE_F3:
					return 0xFFC0;
				case KeyEvent.KEYCODE_F4:
					return 0xFFC1;
				case KeyEvent.KEYCODE_F5:
					return 0xFFC2;
				case KeyEvent.KEYCODE_F6:
					return 0xFFC3;
				case KeyEvent.KEYCODE_F7:
					return 0xFFC4;
				case KeyEvent.KEYCODE_F8:
					return 0xFFC5;
				case KeyEvent.KEYCODE_F9:
					return 0xFFC6;
				case KeyEvent.KEYCODE_F10:
					return 0xFFC7;
				case KeyEvent.KEYCODE_F11:
					return 0xFFC8;
				case KeyEvent.KEYCODE_F12:
					return 0xFFC9;
				case KeyEvent.KEYCODE_FORWARD_DEL:
					return 0xFFFF;
				case KeyEvent.KEYCODE_SPACE:
					return 0x0020;
				default:
					// Zero is returned for keys with neither a character nor an entry in this
					// table.
					return 0;
			}
		}
	}
}
