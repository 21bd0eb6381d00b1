/*
 * Logs each focus change of the desktop's hidden input field, and on a loss of focus posts a
 * request to the field's queue so that it takes focus back.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.app.util.LogUtils;

final class HiddenInputFocusListener
  implements View.OnFocusChangeListener
{
  final DesktopActivity activity;
  
  HiddenInputFocusListener(DesktopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    LogUtils.log(100, "DesktopActivity", "mHiddenInputField onFocusChange: " + hasFocus);
    if (!hasFocus) {
      activity.hiddenInput.post(new HiddenInputFocusRunnable(this));
    }
  }
}
