/*
 * Gives native code the platform NsdManager and the ZeroconfResolveListener class, and exposes
 * notifyNative so resolve results can be delivered back to native code.
 */
package com.lantarex.vncviewer.jni;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

@TargetApi(16)
public final class ZeroconfBindings
{
    private ZeroconfBindings()
    {
    }

    private static native void init(NsdManager manager, Class<?> listenerClass);
    static native void notifyNative(long nativeContext, long nativeSession,
            NsdServiceInfo serviceInfo, int errCode);
    public static void setContext(Context ctx)
    {
    	// NsdManager was added in API level 16 (Jelly Bean), so on older devices init is skipped
    	// and native code is never given a manager.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
    		return;
    	
        init((NsdManager)ctx.getSystemService(Context.NSD_SERVICE),
        		ZeroconfResolveListener.class);
    }

}
