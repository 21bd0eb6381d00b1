/*
 * Holds one certificate row's views for CertificateAdapter: the row root and its content TextView
 * are looked up once here, and the adapter sets the certificate field on every bind.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.CertificateSummary;

public final class CertificateViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public CertificateSummary certificate;
    final CertificateAdapter adapter;
    public final View itemView;
    public final TextView contentView;

    public CertificateViewHolder(CertificateAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemView = view;
        contentView = (TextView)view.findViewById(R.id.content);
    }

    /**
     * Appends the displayed text in quotes, for readable debug output.
     */
    public final String toString() {
        return super.toString() + " '" + contentView.getText() + "'";
    }
}
