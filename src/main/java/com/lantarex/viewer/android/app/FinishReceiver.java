/*
 * Finishes the activity it was given when a broadcast arrives, unless that activity is already
 * finishing; onReceive calls back into the activity stored at construction.
 */
package com.lantarex.viewer.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantarex.viewer.android.app.util.LogUtils;

/**
 * An implementation of BroadcastReceiver to finish() an Activity.
 */
public class FinishReceiver extends BroadcastReceiver
{

    private FinishableActivity host;

    public FinishReceiver(FinishableActivity host)
    {
        this.host = host;
    }

    // Finishes the activity.
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The check stops a repeated broadcast from logging and finishing the same activity twice.
        if (!host.isFinishing())
        {
            LogUtils.log(10, "FinishReceiver", "Finish Activity: " + host.getTitle());
            host.finish();
        }
    }
}
