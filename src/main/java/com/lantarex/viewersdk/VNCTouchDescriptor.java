/*
 * Holds one touch point's screen location, identifier, pressure and button mask as public mutable
 * fields, plus a constant UNIDENTIFIED of 0xFF.
 */
package com.lantarex.viewersdk;

import android.graphics.Point;

public class VNCTouchDescriptor {
	public static final int UNIDENTIFIED = 0xFF;
	public Point location;
	public int identifier;
	public int pressure;
	public int buttonMask;

	public VNCTouchDescriptor (Point location, int identifier, int pressure, int buttonMask) {
		this.location = location;
		this.identifier = identifier;
		this.pressure = pressure;
		this.buttonMask = buttonMask;
	}
}
