/*
 * Applies a view-only toggle: logs it through Analytics, then sets the state on the owner's
 * session, followed by syncIfDirty, and on its desktop, each only when present.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.ToggleListener;

final class ViewOnlyListener implements ToggleListener
{

    final InformationFragment owner;

    @Override
    public final void onToggled(boolean viewOnly) {
        Analytics.logToggleEvent(R.string.EVENT_VIEW_ONLY, R.string.PARAM_VIEW_ONLY, viewOnly, owner.getContext());
        if (owner.session != null) {
            owner.session.setViewOnly(viewOnly);
            owner.session.syncIfDirty();
        }
        if (owner.desktop != null) {
            owner.desktop.setViewOnly(viewOnly);
        }
    }

    ViewOnlyListener(InformationFragment informationfragment)
    {
        owner = informationfragment;
    }
}
