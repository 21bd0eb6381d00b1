/*
 * Receives NsdManager resolve callbacks and posts each outcome to a Handler as a ResolveNotifier,
 * so notifyNative runs on that handler's thread rather than the callback thread.
 */
package com.lantarex.vncviewer.jni;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

class ZeroconfResolveListener implements NsdManager.ResolveListener
{
    long nativeContext;  // set from native code
    long nativeSession;  // set from native code

    private Handler handler;

    @Override
    public synchronized void onResolveFailed(NsdServiceInfo serviceInfo,
            int errorCode)
    {
        // A failure passes null in place of the service info, along with the platform error code,
        // while success below passes error code 0.
        handler.post(new ResolveNotifier(this, null, errorCode));
    }

    @Override
    public synchronized void onServiceResolved(NsdServiceInfo serviceInfo)
    {
        handler.post(new ResolveNotifier(this, serviceInfo, 0));
    }


}
