/*
 * Posted to the touch manager's handler by BumpScrollTask, it pans by the current bumpDx and
 * bumpDy.
 */
package com.lantarex.viewer.android.ui.input;

final class BumpScrollRunnable implements Runnable {

	BumpScrollRunnable(BumpScrollTask bst) {
		this.bst = bst;
	}

	/**
	 * The task that posted this runnable.
	 */
	final BumpScrollTask bst;

	@Override
	public final void run() {
		bst.tm.gestureCallback.onPan(bst.tm.bumpDx, bst.tm.bumpDy);
	}
}
