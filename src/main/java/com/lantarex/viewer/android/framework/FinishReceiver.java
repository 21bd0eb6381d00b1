/*
 * Closes the activity it was built with when any broadcast reaches it. It logs the title, then
 * calls the activity's onForceFinish hook, then finish().
 */
package com.lantarex.viewer.android.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FinishReceiver extends BroadcastReceiver {

	/** Tag */
	private static final String TAG = "FinishReceiver";

	private FinishReceiverActivity mActivity;

	public FinishReceiver(FinishReceiverActivity activity) {
		mActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only while the activity is not already finishing, and onForceFinish always runs
		// before finish().
		if (!mActivity.isFinishing()) {
			Log.w(TAG, "Finish Activity: "  + mActivity.getTitle());
			mActivity.onForceFinish();
			mActivity.finish();
		}
	}
}
