/*
 * Keeps the edit dialog's positive button enabled only while the name or address field holds text,
 * rechecking after every edit; the before-change and on-change hooks do nothing.
 */
package com.lantarex.viewer.android.app;

import android.text.Editable;
import android.text.TextWatcher;

final class ButtonEnableTextWatcher
  implements TextWatcher
{
  final EditUriDialog dialog;
  
  ButtonEnableTextWatcher(EditUriDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void afterTextChanged(Editable s)
  {
    dialog.positiveButton.setEnabled(dialog.hasInput());
  }
  
  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
