package com.lantarex.viewer.android.app;

/**
 * Posted by onEditSaved once a new entry is saved: the edit dialog counts as closed again and the
 * new entry, whose URI the dialog handed back through setEditUri, is opened.
 */
final class ExtendedActivityRunnable implements Runnable {
    final ExtendedActivity activity;

    ExtendedActivityRunnable(ExtendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.editDialogOpen = false;
        activity.onConnectionOpened(activity.editUri, false);
    }
}
