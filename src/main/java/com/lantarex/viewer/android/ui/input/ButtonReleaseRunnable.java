package com.lantarex.viewer.android.ui.input;

/**
 * Releases the button pressed by a tap.
 */
final class ButtonReleaseRunnable implements Runnable {
	
	
	ButtonReleaseRunnable(TouchManager tm) {
		this.tm = tm;
	}
	
	final TouchManager tm;

	@Override
	public final void run() {
		// Clearing the task afterwards tells onPointerPress that no release is pending.
		tm.releaseButton();
		tm.buttonReleaseTask = null;
	}
}
