package com.lantarex.viewer.android.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter on key down saves and closes when there is input; the key is consumed either way.
 */
final class EditorKeyListener
  implements View.OnKeyListener
{
  final EditUriDialog dialog;
  
  EditorKeyListener(EditUriDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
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
