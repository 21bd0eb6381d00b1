/*
 * Calls a FinishReceiver makes to log and force-close an activity.
 */
package com.lantarex.viewer.android.framework;

public interface FinishReceiverActivity {

	public CharSequence getTitle();

	public boolean isFinishing();
	public void finish();
	public void onForceFinish();
}
