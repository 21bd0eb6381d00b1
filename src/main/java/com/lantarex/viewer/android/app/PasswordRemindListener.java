/*
 * Logs each change of the authentication dialog's remind-password switch as an analytics toggle
 * event carrying the new value; it changes no other state.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.ToggleListener;

final class PasswordRemindListener implements ToggleListener {
    final AuthenticationDialogFragment owner;

    PasswordRemindListener(AuthenticationDialogFragment owner_) {
        super();
        owner = owner_;
    }

    public final void onToggled(boolean value) {
        Analytics.logToggleEvent(R.string.EVENT_REMIND_PASSWORD, R.string.PARAM_REMIND_PASSWORD, value, owner.getContext());
    }
}
