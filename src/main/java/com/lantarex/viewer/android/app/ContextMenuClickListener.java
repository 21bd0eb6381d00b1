package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that opens the context menu registered for the given text view.
 */
final class ContextMenuClickListener implements View.OnClickListener {
    private final AboutFragment activity;
    private final TextView textView;

    @Override
    public final void onClick(View view) {
        this.activity.r().openContextMenu(this.textView);
    }

    ContextMenuClickListener(AboutFragment aboutFragment, TextView textView) {
        this.activity = aboutFragment;
        this.textView = textView;
    }
}
