package com.lantarex.viewer.android.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the positive button while either field contains text.
 */
final class ButtonEnableTextWatcher
  implements TextWatcher
{
  final EditUriDialog dialog;
  
  ButtonEnableTextWatcher(EditUriDialog paramEditUriDialog)
  {
    dialog = paramEditUriDialog;
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    dialog.positiveButton.setEnabled(dialog.hasInput());
  }
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
