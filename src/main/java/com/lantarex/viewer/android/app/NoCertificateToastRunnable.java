/*
 * Reports that no certificate was imported. KeyChainAliasHandler posts it to the main looper when
 * the picker returns an empty alias, and it logs an import error event and shows a short toast.
 */
package com.lantarex.viewer.android.app;

import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

final class NoCertificateToastRunnable implements Runnable
{
    final KeyChainAliasHandler aliasCallback;

    NoCertificateToastRunnable(KeyChainAliasHandler aliasCallback)
    {
        this.aliasCallback = aliasCallback;
    }

    @Override
    public void run()
    {
        // The error parameter holds the same message text the toast displays; both are resolved
        // through the settings fragment reached via the alias handler and its click listener.
        Map<String, String> params = new HashMap<>();
        params.put(aliasCallback.importClickListener.settingsFragment.getString(R.string.PARAM_ERROR),
                   aliasCallback.importClickListener.settingsFragment.getString(R.string.toast_no_certificate_imported));
        Analytics.logEventWithParams(R.string.EVENT_IMPORT_CERT_ERROR, params, aliasCallback.importClickListener.settingsFragment.getContext());
        Toast.makeText(aliasCallback.importClickListener.settingsFragment.getContext(),
                       R.string.toast_no_certificate_imported, Toast.LENGTH_SHORT).show();
    }
}
