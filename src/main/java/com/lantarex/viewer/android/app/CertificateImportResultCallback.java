/*
 * Finishes a certificate import once the settings fragment is ready, receiving that fragment as
 * the ready object. When the earlier check passed, it logs completion, shows a toast and saves the
 * alias. Otherwise it raises a confirmation dialog explaining the problem, tagged certImportTag so
 * that confirming opens the learn-more page, and logs an import error.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.Callback;
import com.lantarex.vncviewer.jni.AuthkeyStoreAndroid;

import java.util.HashMap;
import java.util.Map;

final class CertificateImportResultCallback implements Callback
{
    /**
     * The alias handler that created this callback; used here only to reach the originating
     * settings fragment for analytics.
     */
    final KeyChainAliasHandler  handler;
    /**
     * Result of the username and client-authentication check done before this callback; false
     * routes to the error dialog.
     */
    final boolean               hasClientAuth;
    /**
     * The KeyChain alias the user picked; saved only when hasClientAuth is true.
     */
    final String                alias;

    CertificateImportResultCallback(KeyChainAliasHandler handler, boolean hasClientAuth, String alias)
    {
        this.handler = handler;
        this.hasClientAuth = hasClientAuth;
        this.alias = alias;
    }

    @Override
    public void onReady(final Object object)
    {
        // The ready value must be a SettingsFragment; any other object makes this cast throw
        // ClassCastException.
        final SettingsFragment settingsFragment = (SettingsFragment) object;
        //Save the chosen alias if its certificate is usable, otherwise explain why it was rejected.
        if (hasClientAuth)
        {
            Analytics.logEvent(R.string.EVENT_IMPORT_COMPLETED, handler.importClickListener.settingsFragment.getContext());
            Toast.makeText(settingsFragment.getContext(),
                           R.string.toast_certificate_imported, Toast.LENGTH_SHORT).show();
            AuthkeyStoreAndroid.saveAlias(settingsFragment.getContext(), alias);
        }
        else
        {
            // The transaction is begun before the duplicate check; when a dialog already exists it
            // is simply never committed.
            FragmentTransaction transaction = settingsFragment
                    .getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();
            // The settings confirmation prompts share ConfirmationDialog.tag, so only one of them
            // is shown at a time and this error dialog is skipped while another is open.
            if (settingsFragment
                    .getActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag(ConfirmationDialog.tag) == null)
            {
                ConfirmationDialog dialog = new ConfirmationDialog();
                // certImportTag is the tag SettingsFragment.onConfirmed matches to open the
                // certificate help page.
                dialog.showConfirmation(null,
                                        settingsFragment.getResources().getString(
                                                R.string.dialog_import_certname_missing),
                                        settingsFragment.getResources().getString(
                                                R.string.dialog_import_certname_learn_more),
                                        null, SettingsFragment.certImportTag);
                dialog.show(transaction, ConfirmationDialog.tag);
                // The error event carries the same message text the dialog displays as its error
                // parameter.
                Map<String, String> params = new HashMap<>();
                params.put(settingsFragment.getString(R.string.PARAM_ERROR),
                           settingsFragment.getString(R.string.dialog_import_certname_missing));
                Analytics.logEventWithParams(R.string.EVENT_IMPORT_CERT_ERROR, params, settingsFragment.getContext());
            }
        }
    }
}
