package com.lantarex.viewer.android.input;

//Listener of mouse control.
public interface MouseListener {
	// Called when the mouse is moved, deltaX/deltaY are the differential move
	// since last time.
	void onMouseMove(float deltaX, float deltaY);

	// Called when button (left, right, middle) is pressed.
	void onMouseDown(int button);

	// Called when button is released.
	void onMouseUp(int button);
}
