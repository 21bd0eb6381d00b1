/*
 * Shows an alert with an OK button, an optional cancel button and an optional neutral button, and
 * reports the answer to a ConfirmationCallback chosen by an identifier string. Callers set the
 * content through showConfirmation or showConfirmationWithFlags before the dialog is built.
 * onCreateDialog then gets a builder from the parent class, and configureBuilder adds the buttons.
 * The callback is looked up from the host activity on each build and dropped on detach. OK reports
 * onConfirmed, while the cancel and neutral buttons and a back press all end in onCancel.
 */
package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ConfirmationDialog extends NoEmailAccountDialog {
    public static String tag = "ConfirmationDialog";
    String identifier;
    ConfirmationCallback callback;
    private String cancelButtonTitle;
    /**
     * Bit 1 hides the cancel button. Bit 2 makes the dialog not cancelable when it is built.
     */
    private int flags;
    private CharSequence neutralButtonTitle;

    public final void showConfirmation(
        String newTitle, String newMessage, String okButtonTitle,
        String cancelButtonTitle, String identifier) {
        // Zero flags and not dismissable: the cancel button is shown, the dialog stays cancelable,
        // and the alert analytics event is used.
        showConfirmationWithFlags(
            newTitle, newMessage, okButtonTitle, cancelButtonTitle, identifier, 0, false);
    }

    public final void showConfirmationWithFlags(
        String newTitle, String newMessage, String okButtonTitle, String cancelButtonTitle,
        String identifier, int flags, boolean dismissable) {
        this.identifier = identifier;
        this.cancelButtonTitle = cancelButtonTitle;
        this.flags = flags;
        // configureBuilder later reads the inherited buttonTitle, message and dismissable fields.
        super.setConfirmation(newTitle, newMessage, okButtonTitle, dismissable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(
            "ConfirmationIdentifierKey", identifier);
        outState.putString(
            "CancelButtonTitleKey", cancelButtonTitle);
        outState.putInt(
            "ConfirmationDialogFlagsKey", flags);
    }

    protected final void restoreState(Bundle state) {
        super.restoreState(state);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The callback is looked up from the activity, so it is released on detach and found again
        // by configureBuilder when the dialog is rebuilt.
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = buildDialogBuilder(savedInstanceState);
        configureBuilder(savedInstanceState, builder);
        return builder.create();
    }

    public final void configureBuilder(
        Bundle savedInstanceState, android.support.v7.app.AlertDialog.Builder builder) {
        if (savedInstanceState != null) {
            identifier = savedInstanceState.getString("ConfirmationIdentifierKey");
            cancelButtonTitle = savedInstanceState.getString("CancelButtonTitleKey");
            // Read on restore, but onSaveInstanceState never saves it; neutralButtonTitle comes back only if a
            // subclass saves it.
            neutralButtonTitle = savedInstanceState.getString("NeutralButtonTitleKey");
            flags = savedInstanceState.getInt("ConfirmationDialogFlagsKey", 0);
        }
        if (this.getActivity() instanceof ConfirmationCallbackFactory) {
            // Otherwise callback keeps its current value, and while it is null the buttons only
            // close the dialog.
            callback = ((ConfirmationCallbackFactory)getActivity()).findCallback(identifier);
        }
        String okButtonTitle = this.getResources().getString(R.string.button_ok);
        // A null or empty title falls back to the OK string resource; the cancel label below
        // follows the same rule.
        if (buttonTitle != null && buttonTitle.length() > 0) {
            okButtonTitle = buttonTitle;
        }
        String cancelLabel = this.getResources().getString(R.string.button_cancel);
        if (cancelButtonTitle != null && cancelButtonTitle.length() > 0) {
            cancelLabel = cancelButtonTitle;
        }
        builder.setPositiveButton(okButtonTitle, new ConfirmationPositiveListener(this));
        // For example, flags 3 both makes the dialog non-cancelable and hides the cancel button,
        // while flags 1 only hides the button, so back still cancels.
        if ((flags & 2) == 2) {
            setCancelable(false);
        }
        if ((flags & 1) != 1) {
            builder.setNegativeButton(cancelLabel,new ConfirmationCancelListener(this));
        }
        if (neutralButtonTitle != null) {
            builder.setNeutralButton(neutralButtonTitle, new ConfirmationNeutralListener(this));
        }
        Map<String, String> params = new HashMap<>();
        params.put(getString(R.string.PARAM_ALERT_MESSAGE), message);
        // dismissable only selects the analytics event: true logs an error message, false an
        // alert, both carrying the message text.
        if (dismissable) {
            Analytics.logEventWithParams(R.string.EVENT_ERROR_MESSAGE, params, this.getContext());
        } else {
            Analytics.logEventWithParams(R.string.EVENT_ALERT_MESSAGE, params, this.getContext());
        }
    }

    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (callback != null) {
            callback.onCanceled(identifier);
        }
        dismiss();
    }
}
