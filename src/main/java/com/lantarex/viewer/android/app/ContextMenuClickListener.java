/*
 * When a view is clicked, opens the context menu for a given text view on the AboutDialog's
 * hosting activity.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.TextView;

final class ContextMenuClickListener implements View.OnClickListener {
    private final AboutDialog activity;
    private final TextView textView;

    @Override
    public final void onClick(View view) {
        // getActivity() is read at click time, so the dialog must still be attached when the click
        // arrives.
        this.activity.getActivity().openContextMenu(this.textView);
    }

    ContextMenuClickListener(AboutDialog aboutFragment, TextView textView) {
        this.activity = aboutFragment;
        this.textView = textView;
    }
}
