/*
 * Builds an HTML-formatted summary for each client certificate alias stored in the app's private
 * preferences. Each summary combines the certificate chain from the Android KeyChain with the
 * subject, issuer and client-auth details from SslCertificateBindings. Aliases that lack client
 * authentication or a username are left out. Any alias whose lookup throws is skipped silently, so
 * the list can be shorter than the stored set, or empty.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyChain;
import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.vncviewer.jni.SslCertificateBindings;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class ClientCertificates {
    public static List<CertificateSummary> loadCertificateSummaries(Context context) {
        List<CertificateSummary> summaries = new ArrayList<CertificateSummary>();

        SharedPreferences preferences = context.getSharedPreferences("com.lantarex.viewer",
                Context.MODE_PRIVATE);

        // The stored set is copied into a new HashSet, and a HashSet iterates in no fixed order,
        // so the summaries come back unsorted.
        HashSet<String> aliases = new HashSet<String>(preferences.getStringSet("aliases",
                new HashSet<String>()));

        for (String alias : aliases) {
            try {
                X509Certificate[] chain = KeyChain.getCertificateChain(context, alias);

                SslCertificateBindings binding = new SslCertificateBindings(context, alias);

                // Only certificates usable for client authentication and bound to a non-empty
                // username are listed.
                if (!binding.hasClientAuth() || TextUtils.isEmpty(binding.getUsername())) {
                    continue;
                }

                StringBuilder builder = new StringBuilder();

                builder.append("<b>").append(alias).append("</b><br/>");

                builder.append(context.getString(R.string.dialog_certificates_subject_name));
                builder.append(binding.getSimpleSubjectName()).append("<br/>");
                builder.append(context.getString(R.string.dialog_certificates_issuer));
                builder.append(binding.getSimpleIssuerName()).append("<br/>");

                Date now = new Date();
                // Only the leaf certificate chain[0] is checked. A certificate that is not valid
                // yet shows its start date in red. Otherwise the expiry date is shown, in red once
                // it has passed. A null or empty chain throws here, the catch below handles it,
                // and the alias is skipped.
                if (chain[0].getNotBefore().after(now)) {
                    // Not valid yet.
                    builder.append("<font color=\"#ff0000\">");
                    builder.append(context
                            .getString(R.string.dialog_certificates_valid_after));
                    builder.append(chain[0].getNotBefore()).append("</font><br/>");
                } else {
                    boolean expired = chain[0].getNotAfter().before(now);

                    if (expired) {
                        builder.append("<font color=\"#ff0000\">");
                    }

                    builder.append(context
                            .getString(R.string.dialog_certificates_valid_before));
                    builder.append(chain[0].getNotAfter());

                    if (expired) {
                        builder.append("</font>");
                    }
                }

                summaries.add(new CertificateSummary(builder.toString()));

            } catch (Exception ex) {
                // Certificates that cannot be read are skipped.
            }
        }

        return summaries;
    }
}
