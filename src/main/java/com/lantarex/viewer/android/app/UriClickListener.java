/*
 * Click handler bound to one URI, which it passes to the address book fragment to open that
 * connection's detail view.
 */
package com.lantarex.viewer.android.app;

import android.net.Uri;
import android.view.View;

final class UriClickListener implements View.OnClickListener {
    final AddressBookFragment fragment;
    final Uri uri;

    UriClickListener(AddressBookFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public final void onClick(View v) {
        fragment.openConnectionDetail(uri);
    }
}
