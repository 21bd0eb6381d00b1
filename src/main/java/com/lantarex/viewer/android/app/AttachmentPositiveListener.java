/*
 * Handles the attachment dialog's positive button by calling requestSupportEmail(true) on the
 * captured activity, whatever button index is passed in.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class AttachmentPositiveListener implements DialogInterface.OnClickListener {
    final AttachmentChoiceDialog dialog;
    final ExtendedActivity activity;

    AttachmentPositiveListener(AttachmentChoiceDialog dialog, ExtendedActivity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.requestSupportEmail(true);
    }
}
