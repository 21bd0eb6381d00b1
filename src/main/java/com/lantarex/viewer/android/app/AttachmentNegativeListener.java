/*
 * Handles the attachment dialog's negative button by calling requestSupportEmail(false) on the
 * captured activity, whatever button index is passed in.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;

final class AttachmentNegativeListener implements DialogInterface.OnClickListener {
    final AttachmentChoiceDialog dialog;
    final ExtendedActivity activity;

    AttachmentNegativeListener(AttachmentChoiceDialog dialog, ExtendedActivity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.requestSupportEmail(false);
    }
}
