/*
 * Opens the acknowledgements dialog from the About dialog. It logs an analytics event first, then
 * shows a new AcknowledgementsFragment only when no fragment with AboutDialog's tag is already
 * registered with the activity's fragment manager.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

/**
 * Listener for the button that opens the acknowledgements screen.
 */
final class AcknowledgementsClickListener implements View.OnClickListener {
    final AboutDialog host;

    AcknowledgementsClickListener(final AboutDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(R.string.EVENT_ACKNOWLEDGEMENTS_SCREEN, host.getContext());

        // The lookup uses the same tag that the new dialog is shown under, so the presence check
        // and the show refer to the same entry.
        AcknowledgementsFragment fragment = (AcknowledgementsFragment)
                host.getActivity().getSupportFragmentManager().findFragmentByTag(AboutDialog.tag);
        // A second tap while the dialog is already showing does nothing beyond logging the event.
        if (fragment == null) {
            (new AcknowledgementsFragment()).show(
                    host.getActivity().getSupportFragmentManager().beginTransaction(), AboutDialog.tag);
        }
    }
}
