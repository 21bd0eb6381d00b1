/*
 * Watches raw touches on the summary's connect button. Each touch ends the timed address book
 * analytics event. While no connect is in progress, a press locks the summary drawer open and a
 * release or cancel unlocks it, so the drawer cannot slide during a press. Returning false leaves
 * the touch unconsumed, so the button still sees it and can fire its click.
 */
package com.lantarex.viewer.android.app;

import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.R;

final class ConnectTouchListener implements View.OnTouchListener
{
    final ConnectionSummaryFragment fragment;

    ConnectTouchListener(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Ends the timed address book screen event
        com.lantarex.viewer.android.app.util.Analytics.endTimedEvent(R.string.TIMED_EVENT_CONNECTIONS_ADDRESSBOOK_SCREEN, fragment.getContext());

        // connectInProgress is raised by ConnectClickListener and lowered in onResume, so after a
        // connect starts the drawer is left as ConnectClickListener set it.
        if (!fragment.connectInProgress)
        {
            ConnectionChooserActivity activity = (ConnectionChooserActivity) fragment.getConnectionActivity();

            // Other actions, such as ACTION_MOVE, change nothing.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    activity.lockSummaryOpen();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activity.unlockSummaryDrawer();
                    break;
            }
        }

        // Use false to indicate that we have not handled this touch event
        return false;
    }
}
