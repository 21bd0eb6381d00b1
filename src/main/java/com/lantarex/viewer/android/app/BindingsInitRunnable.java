/*
 * Registers the connection service as the dialog factory for message boxes, password,
 * interactive-text, auth-key-choice, security and reconnect prompts. It also installs adapters
 * that take credentials, connection methods, identities, status text and security notices. Each
 * adapter keeps this runnable and reaches the service through its field, handing work over with
 * postRunnable.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.vncviewer.jni.AuthkeyChoiceDlgBindings;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.MsgBoxBindings;
import com.lantarex.vncviewer.jni.PasswdDlgBindings;
import com.lantarex.vncviewer.jni.ReconnectorBindings;
import com.lantarex.vncviewer.jni.SaveConnMethodBindings;
import com.lantarex.vncviewer.jni.SaveCredentialsBindings;
import com.lantarex.vncviewer.jni.SaveIdentityBindings;
import com.lantarex.vncviewer.jni.SecurityDlgBindings;
import com.lantarex.vncviewer.jni.SecurityNotificationBindings;
import com.lantarex.vncviewer.jni.StatusNotificationBindings;

final class BindingsInitRunnable implements Runnable {
    final ConnectionService service;

    @Override
    public final void run() {
        // The service object itself is passed to all six factory setters, so its type must satisfy
        // every one of those factory parameters.
        MsgBoxBindings.setMsgBoxFactory(this.service);
        PasswdDlgBindings.setPasswdDlgFactory(this.service);
        InteractiveTextDlgBindings.setInteractiveTextDlgFactory(this.service);
        AuthkeyChoiceDlgBindings.setAuthkeyChoiceDlgFactory(this.service);
        SecurityDlgBindings.setSecurityDlgFactory(this.service);
        ReconnectorBindings.setDlgFactory(this.service);
        // These five adapters hold this runnable rather than the service, so its service field
        // must stay set for their later calls.
        SaveCredentialsBindings.setCredentialsStore(new CredentialsStoreAdapter(this));
        SaveConnMethodBindings.setConnMethodStore(new ConnMethodStoreAdapter(this));
        SaveIdentityBindings.setIdentityStore(new IdentityStoreAdapter(this));
        StatusNotificationBindings.setStatusNotifier(new StatusNotifierAdapter(this));
        SecurityNotificationBindings.setSecurityNotifier(new SecurityNotifierAdapter(this));
    }

    BindingsInitRunnable(ConnectionService service) {
        this.service = service;
    }
}
