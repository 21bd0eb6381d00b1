/*
 * Feeds a list of CertificateSummary objects into a RecyclerView, one certificate_item row per
 * entry. onCreateViewHolder creates the rows as CertificateViewHolder instances. onBindViewHolder
 * fills each row, storing the bound summary on the holder and rendering its text field as HTML.
 */
package com.lantarex.viewer.android.app;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.CertificateSummary;

import java.util.List;

public final class CertificateAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    /**
     * Stored as given; every element must be a CertificateSummary or the casts in onBindViewHolder
     * throw.
     */
    private final List items;

    public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        CertificateViewHolder certificateHolder = (CertificateViewHolder)holder;
        certificateHolder.certificate = (CertificateSummary)items.get(position);
        // From API 24 fromHtml takes a mode flag, and legacy mode matches the one-argument call
        // used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            certificateHolder.contentView.setText(Html.fromHtml(
                ((CertificateSummary)items.get(position)).text,
                Html.FROM_HTML_MODE_LEGACY));
        } else {
            certificateHolder.contentView.setText(Html.fromHtml(((CertificateSummary)items.get(position)).text));
        }
    }

    public CertificateAdapter(List items) {
        super();
        this.items = items;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.certificate_item, parent, false);
        return new CertificateViewHolder(this, view);
    }
}
