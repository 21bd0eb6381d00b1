/*
 * Receives broadcasts and takes no action on any of them, since onReceive is empty.
 */
package com.lantarex.viewer.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent)
    {
    }
}
