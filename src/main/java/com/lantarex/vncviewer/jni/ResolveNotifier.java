/*
 * Wraps one resolve outcome for posting to a Handler; when run, it passes the stored service info
 * and error code, together with the owner's native context and session as read at that moment, to
 * native code.
 */
package com.lantarex.vncviewer.jni;

import android.net.nsd.NsdServiceInfo;

final class ResolveNotifier implements Runnable
{
    final ZeroconfResolveListener owner;

    private final int errCode;
    private final NsdServiceInfo serviceInfo;

    ResolveNotifier(ZeroconfResolveListener owner,
            NsdServiceInfo serviceInfo, int errCode)
    {
        this.owner = owner;
        this.serviceInfo = serviceInfo;
        this.errCode = errCode;
    }

    @Override
    public final void run()
    {
        ZeroconfBindings.notifyNative(owner.nativeContext, owner.nativeSession, serviceInfo, errCode);
    }
}
