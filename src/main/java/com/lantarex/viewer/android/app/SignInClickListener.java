package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

/**
 * Listener class for handling when the user presses on the sign in row in the sidemenu.
 */
final class SignInClickListener implements View.OnClickListener
{
    final SidebarFragment fragment;

    SignInClickListener(SidebarFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Requires the host activity to be a ConnectionChooserActivity, or the cast throws.
        SignInDialog.showDialog((ConnectionChooserActivity) fragment.getActivity(), false, "AuthFragmentTag");
        Analytics.logEvent(R.string.EVENT_SIDEMENU_SIGNIN_PRESSED, fragment.getContext());
    }
}
