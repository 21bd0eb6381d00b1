package com.lantarex.viewer.android.app;

import android.os.AsyncTask;

import com.lantarex.viewer.android.utility.TextFormatter;
import com.lantarex.vncviewer.jni.ConnectionInfoBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

/**
 * Gathers connection details off the UI thread, stores them in owner.info, then shows them on the
 * UI thread once done.
 */
final class SecurityInfoTask extends AsyncTask
{

    final InformationFragment owner;

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Runs even when no session was found, so owner.info keeps whatever value it held before.
        owner.showInformation(owner.info);
    }

    SecurityInfoTask(InformationFragment informationfragment)
    {
        owner = informationfragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Assumes owner.desktop is non-null here; only the session is checked for null.
        SessionBindings.Session sessionbindings$session = owner.desktop.getSession();
        if(sessionbindings$session == null)
            return null;
        String s = ConnectionInfoBindings.getSecurityDesc(sessionbindings$session);
        // Only an all-lowercase description is capitalized, so mixed-case text such as acronyms
        // keeps its own casing.
        if(s.equals(s.toLowerCase()))
            s = TextFormatter.capitalize(s);
        owner.info = new ConnectionInfo(ConnectionInfoBindings.getDesktopSize(sessionbindings$session), ConnectionInfoBindings.getProtoVersion(sessionbindings$session), s, ConnectionInfoBindings.getLastUsedEncoding(sessionbindings$session), ConnectionInfoBindings.getLineSpeed(sessionbindings$session), ConnectionInfoBindings.getDesktopName(sessionbindings$session), ConnectionInfoBindings.getConnectionType(sessionbindings$session));
        return null;
    }
}
