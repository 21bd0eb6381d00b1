/*
 * Holds one prebuilt certificate summary string and returns it unchanged from toString.
 */
package com.lantarex.viewer.android.model;

public final class CertificateSummary {

    public final String text;

    public CertificateSummary(String t) {
        text = t;
    }

    @Override
    public final String toString() {
        return text;
    }
}
