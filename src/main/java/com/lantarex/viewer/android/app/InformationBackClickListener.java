/*
 * Handles the information toolbar's back arrow. When the hosting activity is a DesktopActivity it
 * asks that activity to close the information panel; with any other host the tap does nothing.
 */
package com.lantarex.viewer.android.app;

import android.app.Activity;
import android.view.View;

final class InformationBackClickListener implements View.OnClickListener {
    final InformationFragment fragment;

    InformationBackClickListener(final InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Activity activity = fragment.getActivity();
        if (activity instanceof DesktopActivity) {
            ((DesktopActivity)activity).closeInformation();
        }
    }
}
