/*
 * Gathers connection details through the JNI bindings on a background thread, stores them in
 * owner.info, then shows owner.info on the UI thread.
 */
package com.lantarex.viewer.android.app;

import android.os.AsyncTask;

import com.lantarex.viewer.android.utility.TextFormatter;
import com.lantarex.vncviewer.jni.ConnectionInfoBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

final class SecurityInfoTask extends AsyncTask
{

    final InformationFragment owner;

    @Override
    protected final void onPostExecute(Object result)
    {
        owner.showInformation(owner.info);
    }

    SecurityInfoTask(InformationFragment informationfragment)
    {
        owner = informationfragment;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        SessionBindings.Session session = owner.desktop.getSession();
        // Without a session, owner.info stays as it was, yet onPostExecute still shows it.
        if(session == null)
            return null;
        String security = ConnectionInfoBindings.getSecurityDesc(session);
        // Only a description with no uppercase letters goes to capitalize: "abc" equals its
        // lowercase form and is passed, while "Abc" is kept.
        if(security.equals(security.toLowerCase()))
            security = TextFormatter.capitalize(security);
        owner.info = new ConnectionInfo(ConnectionInfoBindings.getDesktopSize(session), ConnectionInfoBindings.getProtoVersion(session), security, ConnectionInfoBindings.getLastUsedEncoding(session), ConnectionInfoBindings.getLineSpeed(session), ConnectionInfoBindings.getDesktopName(session), ConnectionInfoBindings.getConnectionType(session));
        return null;
    }
}
