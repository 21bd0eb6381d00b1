package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.Context;

final class FirstRunDialog extends Dialog {
    final AnalyticsFirstRunDialogFragment fragment;

    FirstRunDialog(final AnalyticsFirstRunDialogFragment fragment,
                          final Context context,
                          final int themeResId) {
        super(context, themeResId);
        this.fragment = fragment;
    }

    /**
     * Closing only the dialog would let the user skip first run, so Back finishes the whole
     * activity instead.
     */
    @Override
        public void onBackPressed() {
        // Back press finishes the whole activity rather than only closing the dialog.
        fragment.getActivity().finish();
    }
}
