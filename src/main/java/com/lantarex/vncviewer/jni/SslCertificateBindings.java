/*
 * Fetches a certificate chain from the Android KeyChain by alias, keeps the DER encoding of its
 * first certificate, and answers questions about that certificate through static native parsers
 * that take the DER bytes.
 */
package com.lantarex.vncviewer.jni;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainException;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class SslCertificateBindings {
    private byte[] cert;

    public SslCertificateBindings(Context context, String alias) throws KeyChainException, InterruptedException, CertificateEncodingException {
        // KeyChain.getCertificateChain may block while it talks to another process, so this
        // constructor must not run on the main thread.
        X509Certificate certChain[] = KeyChain.getCertificateChain(context, alias);
        // The first entry of a chain is the end-entity certificate, which is the one every query
        // below inspects.
        cert = certChain[0].getEncoded();
    }

    public boolean hasClientAuth() {
        return hasClientAuth(cert);
    }

    public String getSimpleSubjectName() {
        return getSimpleSubjectName(cert);
    }

    public String getSimpleIssuerName() {
        return getSimpleIssuerName(cert);
    }

    public String getUsername() {
        return getUsername(cert);
    }

    public static native boolean hasClientAuth(byte[] cert_der);
    public static native String getSimpleSubjectName(byte[] cert_der);
    public static native String getSimpleIssuerName(byte[] cert_der);
    public static native String getUsername(byte[] cert_der);
}
