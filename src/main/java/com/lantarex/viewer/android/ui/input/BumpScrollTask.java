package com.lantarex.viewer.android.ui.input;

import java.util.TimerTask;

/**
 * Task used to trigger bump scrolling in the main thread.
 */
final class BumpScrollTask extends TimerTask {

	/**
	 * Main constructor
	 * 
	 * @param tm
	 *            The touch manager to bump scroll.
	 */
	BumpScrollTask(TouchManager tm) {
		super();
		this.tm = tm;
	}

	final TouchManager tm;

	@Override
	public final void run() {
		// TimerTask runs on the timer thread; the pan is posted to the UI handler instead of being
		// sent here.
		tm.uiHandler.post(new BumpScrollRunnable(this));
	}
}
