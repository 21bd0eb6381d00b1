/*
 * Loads certificate summaries off the main thread for a CertificateListFragment. Then, on the main
 * thread, it shows either the list or the empty text and logs the count. The fragment's views are
 * written directly, so onCreateView must have run before the load completes.
 */
package com.lantarex.viewer.android.app;

import android.os.AsyncTask;
import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.ClientCertificates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoadCertificatesTask extends AsyncTask {
    final CertificateListFragment owner;

    LoadCertificatesTask(CertificateListFragment owner_) {
        super();
        owner = owner_;
    }

    protected final Object doInBackground(Object[] params) {
        return ClientCertificates.loadCertificateSummaries(owner.getContext()); // Result of doInBackground is passed to onPostExecute()
    }

    protected final void onPostExecute(Object loadedCerts) {
        List certificates = (List)loadedCerts;
        // An empty list hides the container and footer but keeps any adapter set by an earlier
        // load, so those rows are simply not visible.
        if (certificates.size() > 0) {
            owner.container.setVisibility(View.VISIBLE);
            owner.footerText.setVisibility(View.VISIBLE);
            owner.emptyText.setVisibility(View.GONE);
            owner.recyclerView.setAdapter(new CertificateAdapter(certificates));
        } else {
            owner.container.setVisibility(View.GONE);
            owner.footerText.setVisibility(View.GONE);
            owner.emptyText.setVisibility(View.VISIBLE);
        }

        Map<String, String> params = new HashMap<>();
        // The size is logged as a float string, so two certificates become "2.0".
        params.put(owner.getString(R.string.PARAM_TOTAL_2FA_CERTS), Float.toString(certificates.size()));
        Analytics.logEventWithParams(R.string.EVENT_CERT_MANAGER_SCREEN, params, owner.getContext());
    }
}
