/*
 * Click handler for the address book's add button: it asks the fragment's chooser activity to
 * start a new entry, then logs an add-connection analytics event against that activity.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

final class AddConnectionClickListener implements View.OnClickListener {
    final AddressBookFragment fragment;

    AddConnectionClickListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getChooserActivity().startNewEntry();
        Analytics.logEvent(R.string.EVENT_ADD_CONNECTION, fragment.getChooserActivity());
    }
}
