/*
 * Closes the certificate list dialog when the toolbar's navigation button is tapped, whatever view
 * is passed.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class CertificateListClickListener implements View.OnClickListener {
    final CertificateListFragment owner;

    CertificateListClickListener(CertificateListFragment owner_) {
        super();
        owner = owner_;
    }

    public final void onClick(View view) {
        owner.dismiss();
    }
}
