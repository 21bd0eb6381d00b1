/*
 * Caches the drawer row's icon, title, disclosure button, disclosure icon and the row view itself,
 * looking each child up once when the holder is built.
 */
package com.lantarex.viewer.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

public final class DrawerItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public View disclosureButton, rootView;
    public ImageView disclosureIcon;

    public DrawerItemViewHolder(View view) {
        super(view);
        // findViewById returns null when the inflated layout has no view with that id, so such a
        // field stays null.
        this.icon = (ImageView) view.findViewById(R.id.drawer_item_icon);
        this.title = (TextView) view.findViewById(R.id.drawer_item_title);
        this.disclosureButton = view.findViewById(R.id.disclosure_button);
        this.disclosureIcon = (ImageView) view.findViewById(R.id.disclosure_icon);
        this.rootView = view;
    }
}
