/*
 * Shows the certificate list dialog and keeps it in SettingsFragment.certificatesDialog. A
 * fragment found under the fixed tag is reused. A new one is created and logged to analytics only
 * when none exists, and show runs only if the dialog is not already added.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

/**
 * Handles clicks for showing the certificates list dialog
 */
final class ShowCertificatesClickListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    ShowCertificatesClickListener(SettingsFragment fragment)
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        String certDialogFragmentTag = "CertificatesDialogTag";

        FragmentManager fragmentManager =
                settingsFragment.getActivity().getSupportFragmentManager();
        // Reassigned on every click, so the field follows what the fragment manager holds rather
        // than an earlier instance.
        settingsFragment.certificatesDialog = (CertificateListFragment)fragmentManager.findFragmentByTag(certDialogFragmentTag);
        if (settingsFragment.certificatesDialog == null)
        {
            settingsFragment.certificatesDialog = new CertificateListFragment();
            Analytics.logEvent(R.string.EVENT_CERT_AUTH_SCREEN, settingsFragment.getContext());
        }

        // Prevents a second show of a dialog that is already added, whether it was found by tag or
        // created just above.
        if (!settingsFragment.certificatesDialog.isAdded())
        {
            FragmentTransaction
                    certDialogTransaction = settingsFragment.getActivity().
                                                        getSupportFragmentManager().
                                                        beginTransaction();
            settingsFragment.certificatesDialog.show(certDialogTransaction, certDialogFragmentTag);
        }
    }
}
