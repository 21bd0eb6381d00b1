package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The IME done action saves and closes when there is input; it is consumed even when there is
 * none.
 */
final class EditorActionListener
  implements TextView.OnEditorActionListener
{
  final EditUriDialog dialog;
  
  EditorActionListener(EditUriDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      if (dialog.hasInput())
      {
        dialog.saveEntry();
        dialog.dismiss();
      }
      return true;
    }
    return false;
  }
}
