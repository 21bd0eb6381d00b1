/*
 * Forwards each toggle change to Analytics.setAnalyticsEnabled, passing the new state and the
 * context of the AboutDialog given at construction.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.ToggleListener;

final class AnalyticsToggleListener implements ToggleListener
{
    final AboutDialog host;

    @Override
    public final void onToggled(boolean enabled) {
        Analytics.setAnalyticsEnabled(enabled, host.getContext());
    }

    AnalyticsToggleListener(AboutDialog aboutfragment)
    {
        host = aboutfragment;
    }
}
