/*
 * Starts certificate import by logging the event and opening the system KeyChain picker. The
 * chosen alias arrives later at a KeyChainAliasHandler, which keeps this listener to reach the
 * settings fragment.
 */
package com.lantarex.viewer.android.app;

import android.security.KeyChain;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

final class ImportCertificatesClickListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    ImportCertificatesClickListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Analytics.logEvent(R.string.EVENT_IMPORT_CERTS, settingsFragment.getContext());
        // No key types, issuers, host, port or preselected alias are given to the picker.
        KeyChain.choosePrivateKeyAlias(
                                    settingsFragment.getActivity(),
                                    new KeyChainAliasHandler(this),
                                    null, null, null, -1, null);
    }
}
