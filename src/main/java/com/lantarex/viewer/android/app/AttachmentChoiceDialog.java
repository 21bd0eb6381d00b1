/*
 * Shows a yes/no alert about attaching something to a support email; each button hands the host
 * activity to a listener that calls requestSupportEmail with true or false.
 */
package com.lantarex.viewer.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.lantarex.viewer.android.R;

public final class AttachmentChoiceDialog extends android.support.v4.app.DialogFragment {
    public final Dialog onCreateDialog(Bundle bundle) {
        // The cast requires the host to be an ExtendedActivity; any other host throws
        // ClassCastException when the dialog is created.
        ExtendedActivity callerActivity = (ExtendedActivity)getActivity();
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_choose_attachment_title)
            .setMessage(R.string.dialog_choose_attachment_message)
            .setPositiveButton(R.string.dialog_choose_attachment_yes,
                new AttachmentPositiveListener(this, callerActivity))
            .setNegativeButton(R.string.dialog_choose_attachment_no,
                new AttachmentNegativeListener(this, callerActivity))
            .create();
    }
}
