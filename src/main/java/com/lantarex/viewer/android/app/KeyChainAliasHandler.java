package com.lantarex.viewer.android.app;

import android.os.Handler;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.text.TextUtils;

import com.lantarex.vncviewer.jni.SslCertificateBindings;

import java.security.cert.CertificateEncodingException;

/**
 * Callback for the KeyChain.choosePrivateKeyAlias call made in the
 * ImportCertificatesClickListener class. It checks the chosen certificate and passes the
 * result on to the certificate import flow.
 */
final class KeyChainAliasHandler implements KeyChainAliasCallback
{
    final ImportCertificatesClickListener importClickListener;
    KeyChainAliasHandler(ImportCertificatesClickListener importClickListener)
    {
        this.importClickListener = importClickListener;
    }

    /**
     * The key chooser calls this from outside the main thread, so UI work is posted to the main
     * looper or deferred through the tracker.
     */
    @Override
    public void alias(final String chosenAlias)
    {
        //If no alias was chosen, show a message that no certificate was imported.
        if (TextUtils.isEmpty(chosenAlias))
        {
            //Show the message on the main thread.
            Handler handler = new Handler(importClickListener.settingsFragment.getContext().getMainLooper());
            handler.post(new NoCertificateToastRunnable(this));
        }
        else
        {
            //Check that the certificate for the chosenAlias has a username and allows client
            // authentication.
            boolean hasClientAuth = true;
            // Any failure while reading the certificate counts as unusable instead of throwing out
            // of the callback.
            try
            {
                SslCertificateBindings bindings = new SslCertificateBindings(importClickListener.settingsFragment.getContext(),
                                                                             chosenAlias);
                if (TextUtils.isEmpty(bindings.getUsername()) || !bindings.hasClientAuth())
                {
                    hasClientAuth = false;
                }
            }
            catch (InterruptedException | CertificateEncodingException e)
            {
                hasClientAuth = false;
            }
            catch (KeyChainException e)
            {
                hasClientAuth = false;
            }
            catch (RuntimeException e)
            {
                hasClientAuth = false;
            }
            // Deferred through sessionTracker, so the result runs once a SettingsFragment is
            // attached, even if the first one was re-created meanwhile.
            importClickListener.settingsFragment.sessionTracker.whenReady(new CertificateImportResultCallback(this, hasClientAuth, chosenAlias));
        }
    }
}
