/*
 * Posted by HiddenInputFocusListener after the hidden input field loses focus; it logs the request
 * and asks the field, reached through the listener's activity, to take focus again.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.app.util.LogUtils;

final class HiddenInputFocusRunnable
  implements Runnable
{
  final HiddenInputFocusListener focusListener;
  
  HiddenInputFocusRunnable(HiddenInputFocusListener focusListener)
  {
    this.focusListener = focusListener;
  }
  
  @Override
  public final void run()
  {
    LogUtils.log(100, "DesktopActivity", "mHiddenInputField requesting focus");
    focusListener.activity.hiddenInput.requestFocus();
  }
}
