package com.lantarex.mirrorlink;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * This class represents a virtual keyboard trigger as received via the
 * Text Entry Exchange Extension.
 */
public class VNCVirtualKeyboardTrigger {

	/* some flags that signify the meaning of the content */
	
	/** unknown type */
	public static final int FLAG_TYPE_UNKNOWN = 0x0000;
	
	/** keyboard has qwerty layout */
	public static final int FLAG_TYPE_QWERTY = 0x0100;
	
	/** keyboard has numeric only layout */
	public static final int FLAG_TYPE_NUMERIC = 0x0200;
	
	/** mask for entry type */
	public static final int FLAG_TYPE_MASK = 0xff00;
	
	/** cursor position is valid in this update */
	public static final int FLAG_CURSOR_VALID = 0x0001;
	
	/** the text area information is valid in this update */
	public static final int FLAG_AREA_VALID = 0x0002;
	
	/** after this message the client can send a list of keys it can support to the server */
	public static final int FLAG_KEY_EVENT_LISTING_FOLLOWS = 0x0004;
	
	/** the keyboard is to be removed */
	public static final int FLAG_REMOVE_KEYBOARD = 0x0008;
	
	/** 
	 * if set, this flag indicates that VK-TRIGGER and VK-REMOVE messages will be included in the VNC 
	 * stream for keyboard display and removal purposes
	 */
	public static final int FLAG_TEXT_ENTRY_EXCHANGE = 0x0010;
	
	/**
	 * The cursor position and text area are kept even when the matching FLAG_CURSOR_VALID or
	 * FLAG_AREA_VALID bit is clear. Check the flag before using them.
	 */
	private int _flags;
	private Point _cursorPosition;
	private Rect _textInputArea;
	
	/**
	 * The Point and Rect are stored by reference without copying. Changes the caller makes to them
	 * later will show through the getters.
	 */
	public VNCVirtualKeyboardTrigger(int flags, Point cursorPosition, Rect textInputArea) {	
		
		this._flags = flags;
		this._cursorPosition = cursorPosition;
		this._textInputArea = textInputArea;
	}
	
	public int getFlags() { 
		return _flags; 
	}
	
	public Point getCursorPosition() { 
		return _cursorPosition; 
	}
	
	public Rect getTextInputArea() { 
		return _textInputArea; 
	}
	
	/**
	 * Both cursorPosition and textInputArea are dereferenced here. A trigger built with either one
	 * null makes toString throw a NullPointerException.
	 */
	@Override
  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append("VNCVirtualKeyboardTrigger\n");
    tmp.append("  - flags          = 0x" + Integer.toHexString(_flags) + "\n");
    tmp.append("  - cursorPosition = (" + _cursorPosition.x + ", " + _cursorPosition.y + ")\n");
    tmp.append("  - textInputArea  = (" + _textInputArea.left + ", " + _textInputArea.top + ") - " +
    		"(" + _textInputArea.right + ", " + _textInputArea.bottom + ")\n");
    return tmp.toString();
  }
}
