/*
 * Shows a list of certificates. onCreateView inflates the layout, hooks the toolbar's back
 * navigation to ToolbarNavigationListener, and keeps references to the list, footer, empty-text
 * and container views. Each onResume starts a new LoadCertificatesTask given this fragment, and
 * onPause cancels it, so loading only begins while the fragment is resumed.
 */
package com.lantarex.viewer.android.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarex.viewer.android.R;

import certificates.CertificateInfo;

import java.util.List;

public class CertificatesDialogFragment extends BaseFragment {
    RecyclerView certificatesList;
    TextView footerText;
    TextView emptyText;
    FrameLayout certificatesContainer;
    /**
     * Holds the latest load task so onPause and onResume can cancel it; it is null until the first
     * onResume.
     */
    private AsyncTask<Object, Object, List<CertificateInfo>> loadTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.certificate_item_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        toolbar.setTitle(R.string.dialog_title_certificates);
        footerText = view.findViewById(R.id.certificates_footer);
        emptyText = view.findViewById(R.id.certificates_empty_text);
        certificatesContainer = view.findViewById(R.id.certificates_container);
        certificatesList = view.findViewById(R.id.list);
        view.getContext();
        // A RecyclerView lays out no items without a layout manager, so this gives a vertical
        // list.
        certificatesList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.loadTask != null) {
            // With false, a running background step is not interrupted, but AsyncTask then calls
            // onCancelled instead of onPostExecute.
            this.loadTask.cancel(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.loadTask != null) {
            // Cancels the old task before the field is overwritten; otherwise this class would
            // lose its reference and could not cancel it later.
            this.loadTask.cancel(false);
        }
        this.loadTask = new LoadCertificatesTask(this);
        this.loadTask.execute();
    }
}
