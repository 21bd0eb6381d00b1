/*
 * Shows the device's client certificates in a dialog with a toolbar, a list, a footer and an
 * empty-state text. onCreateView only inflates the layout and keeps references to those views. The
 * data comes from a LoadCertificatesTask started in onResume, whose onPostExecute writes these
 * package-private fields directly, so the view must exist before the task finishes.
 */
package com.lantarex.viewer.android.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

public final class CertificateListFragment extends BaseDialogFragment {
    RecyclerView recyclerView;
    TextView footerText;
    TextView emptyText;
    FrameLayout container;
    private AsyncTask loadTask;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(
            R.layout.certificate_item_list, viewGroup, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new CertificateListClickListener(this));
        toolbar.setTitle(R.string.dialog_title_certificates);
        footerText = view.findViewById(R.id.certificates_footer);
        emptyText = view.findViewById(R.id.certificates_empty_text);
        container = view.findViewById(R.id.certificates_container);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Any earlier task is cancelled before a new one starts, so each resume reloads the list
        // and only the newest load updates the views.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new LoadCertificatesTask(this);
        loadTask.execute();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // cancel(false) lets doInBackground finish but keeps onPostExecute from running, so the
        // views are not touched while the fragment is paused.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }
}
