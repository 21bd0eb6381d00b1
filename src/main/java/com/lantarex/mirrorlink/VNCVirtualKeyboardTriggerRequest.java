package com.lantarex.mirrorlink;

 /**
  * This class represents a virtual keyboard trigger request being sent via the
  * Text Entry Exchange Extension.
  */
public class VNCVirtualKeyboardTriggerRequest {

	/**
	 * These flag values differ from the ones in VNCVirtualKeyboardTrigger. For example, text entry
	 * exchange is 0x0002 here but 0x0010 there, so the two sets of constants can't be swapped.
	 */
	public static final int FLAG_ENABLE = 0x0001;
	public static final int FLAG_TEXT_ENTRY_EXCHANGE = 0x0002;
	/**
	 * The maximum character count sits in bits 8-15. Read it with (flags &
	 * FLAG_MAX_CHARACTERS_MASK) >> 8, so 0x1401 means enabled with a limit of 20.
	 */
	public static final int FLAG_MAX_CHARACTERS_MASK = 0xff00;
	
	private int _flags;
	
	public VNCVirtualKeyboardTriggerRequest(int flags) {
		this._flags = flags;
	}
	
	@Override
  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append("VNCVirtualKeyboardTriggerRequest\n");
    tmp.append("  - flags          = 0x" + Integer.toHexString(_flags) + "\n");
    return tmp.toString();
  }
	
	public int getFlags() { 
		return _flags; 
	}
}
