/*
 * Runnable that passes the flag fixed at construction to SyncMgrBindings.pause, so the call
 * happens only when the task is run.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SyncMgrBindings;

final class PauseTask implements Runnable {	
   final boolean paused; 

    final AddressBookCache cache;
	PauseTask(AddressBookCache cache, boolean paused) 
	{
		this.cache=cache;
		this.paused=paused;
	}
	
	@Override
	public final void run()
    {
        SyncMgrBindings.pause(paused);
    }
}
