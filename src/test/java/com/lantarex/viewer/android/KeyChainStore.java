package com.lantarex.viewer.android;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.security.IKeyChainAliasCallback;
import android.security.KeyChain;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Android's key chain (registered in robolectric.properties): the certificates a user installed
 * into the device's credential storage, by alias ({@link #install}). KeyChain.choosePrivateKeyAlias
 * is Android's own: it starts the system's chooser, an intent to another app
 * ({@link Host#elsewhere}); {@link #choose} is the user's choice there, sent back on a thread of
 * its own as the chooser's binder call comes.
 */
@Implements(KeyChain.class)
public class KeyChainStore {
    private static final Map<String, X509Certificate[]> INSTALLED = new HashMap<>();

    @Resetter
    public static void reset() {
        INSTALLED.clear();
    }

    public static void install(String alias, X509Certificate... chain) {
        INSTALLED.put(alias, chain);
    }

    @Implementation
    protected static X509Certificate[] getCertificateChain(Context context, String alias) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
        return INSTALLED.get(alias);
    }

    /** The user picks that alias (null: cancels) in the chooser the intent started. */
    public static void choose(Intent chooser, String alias) throws InterruptedException {
        IKeyChainAliasCallback response = IKeyChainAliasCallback.Stub.asInterface(
                chooser.getExtras().getBinder("response"));
        Thread binder = new Thread(() -> {
            try {
                response.alias(alias);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
        binder.start();
        binder.join();
    }
}
