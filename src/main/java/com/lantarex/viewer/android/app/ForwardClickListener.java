package com.lantarex.viewer.android.app;

import android.view.View;

/**
 * Click handler that calls dismiss() on the acknowledgements fragment.
 */
final class ForwardClickListener implements View.OnClickListener
{

    final AcknowledgementsFragment context;

    ForwardClickListener(AcknowledgementsFragment context)
    {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        context.dismiss();
    }
}
