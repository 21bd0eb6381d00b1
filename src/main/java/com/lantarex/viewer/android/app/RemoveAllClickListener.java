/*
 * Handles the remove-all button of ConnectionDialogFragment by showing a ConfirmationDialog that
 * asks to clear all labels, with ConnectionDialogFragment.instanceId passed along.
 */
package com.lantarex.viewer.android.app;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lantarex.viewer.android.R;

final class RemoveAllClickListener
  implements View.OnClickListener
{
  final ConnectionDialogFragment fragment;

  RemoveAllClickListener(ConnectionDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
    // The tag lookup keeps a second tap from stacking another confirmation while one is already in
    // the fragment manager.
    if (fragment.getActivity().getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null)
    {
      ConfirmationDialog dialog = new ConfirmationDialog();
      dialog.showConfirmation(null,
          fragment.getResources().getString(R.string.dialog_clear_all_labels),
          null, null, ConnectionDialogFragment.instanceId);
      dialog.show(ft, ConfirmationDialog.tag);
    }
  }
}
