/*
 * Shows an alert with an optional title and message and one positive button whose tap dismisses
 * it. Callers set the texts with setConfirmation before showing. onSaveInstanceState writes title,
 * message and button title to the Bundle, and buildDialogBuilder reads them back through
 * restoreState when the dialog is rebuilt. Subclasses can reuse buildDialogBuilder and override
 * restoreState to add their own saved fields.
 */
package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lantarex.viewer.android.R;

public class NoEmailAccountDialog extends DialogFragment
{
  public static String TAG = "MessageDialog";
  protected String title;
  protected String message;
  protected String buttonTitle;
  protected boolean dismissable;

  public final void setConfirmation(String title, String message, String buttonTitle,
      boolean dismissable)
  {
    this.message = message;
    this.title = title;
    this.buttonTitle = buttonTitle;
    this.dismissable = dismissable;
  }

  protected static String KEY_TITLE = "ConfirmationTitleKey";
  protected static String KEY_MESSAGE = "ConfirmationMessageKey";
  protected static String KEY_BUTTON_TITLE = "ButtonTitleKey";

  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    bundle.putString(KEY_TITLE, title);
    bundle.putString(KEY_MESSAGE, message);
    bundle.putString(KEY_BUTTON_TITLE, buttonTitle);
  }

  protected void restoreState(Bundle bundle)
  {
    // Bundle.getString gives null for a missing key, so an absent value falls back the same way as
    // one never set.
    message = bundle.getString(KEY_MESSAGE);
    title = bundle.getString(KEY_TITLE);
    buttonTitle = bundle.getString(KEY_BUTTON_TITLE);
  }

  protected final AlertDialog.Builder buildDialogBuilder(Bundle savedInstanceState)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alert_dialog);
    if (savedInstanceState != null)
    {
      restoreState(savedInstanceState);
    }
    // A null or empty message or title is left off the builder entirely.
    if ((message != null) && (message.length() > 0))
    {
      builder.setMessage(message);
    }
    if ((title != null) && (title.length() > 0))
    {
      builder.setTitle(title);
    }
    return builder;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    AlertDialog.Builder builder = buildDialogBuilder(savedInstanceState);
    String normalButton = getResources().getString(R.string.button_ok);
    // When no button title was given, the OK string resource is used.
    builder.setPositiveButton(buttonTitle != null ? buttonTitle : normalButton, new ConfirmationDialogClickListener(this));
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    super.onCancel(dialogInterface);
    // Cancelling, for example by pressing back, also dismisses the fragment, not only the dialog.
    dismiss();
  }
}
