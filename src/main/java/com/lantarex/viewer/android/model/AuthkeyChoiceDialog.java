/*
 * Bridges the native identity-choice dialog to ConnectionService. show passes the offered choices
 * and this session handle to the service, and close logs and tells the service the dialog ended.
 * identityChosen queues the user's answer back to the native side through JniThreadHelper. With a
 * null owner, show and close do nothing.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.AuthkeyChoiceDlgBindings;

public final class AuthkeyChoiceDialog
  implements AuthkeyChoiceDlgBindings.AuthkeyChoiceDlg
{
  final long sessionHandle;
  private final ConnectionService owner;

  public AuthkeyChoiceDialog(ConnectionService connectionService, long sessionHandle) {
    this.sessionHandle = sessionHandle;
    this.owner = connectionService;
  }

  @Override
  public final void show(String[] choices) {
    if (this.owner != null)
      this.owner.requestAuthkeyChoice(this.sessionHandle, choices);
  }

  @Override
  public final void close() {
    LogUtils.log(100, "AuthkeyChoiceDialogWrapper", "close");
    if (this.owner != null)
      this.owner.onAuthkeyChoiceClosed();
  }

  public final void identityChosen(boolean accepted, String identity) {
    JniThreadHelper.runOnMainThread(new IdentityChosenRunnable(this, accepted, identity));
  }
}
