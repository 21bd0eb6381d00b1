/*
 * Offers two feedback choices. The email button asks the host activity, which must be an
 * ExtendedActivity, to choose an attachment, and the rate button opens the app's market page
 * through AppRater. A click on any view wired here dismisses the dialog afterwards.
 */
package com.lantarex.viewer.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.AppRater;

public final class FeedbackDialog
  extends DialogFragment
  implements View.OnClickListener
{
  private static final Uri feedbackUrl = Uri.parse("https://www.surveymonkey.co.uk/r/androidviewerfeedback");
  private View emailButton;
  private View rateButton;
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Uses the platform AlertDialog, not the support version that the edit dialog uses.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_feeback_title);
    LinearLayout layout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback, null, false);
    emailButton = layout.findViewById(R.id.dialog_feedback_button_email);
    emailButton.setOnClickListener(this);
    rateButton = layout.findViewById(R.id.dialog_feedback_button_rate);
    rateButton.setOnClickListener(this);
    builder.setView(layout);
    return builder.create();
  }
  
  @Override
  public final void onClick(View v)
  {
    // Buttons are told apart by identity against the views kept in onCreateDialog(); any other
    // view only dismisses the dialog.
    if (v == emailButton) {
      ((ExtendedActivity)getActivity()).chooseAttachment();
    } else if (v == rateButton) {
      new AppRater(getActivity()).openMarket();
    }
    dismiss();
  }
}
