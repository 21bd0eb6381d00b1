package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter (66) on key down saves and closes when there is input; the key is consumed either way.
 */
final class EditorKeyListener
  implements View.OnKeyListener
{
  final EditUriDialog dialog;
  
  EditorKeyListener(EditUriDialog paramEditUriDialog)
  {
    dialog = paramEditUriDialog;
  }
  
  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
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
