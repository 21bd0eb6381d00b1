/*
 * Callback interface for dialog events during a connection: identity checks, message boxes,
 * auth-key choices, interactive text, password and encryption-warning prompts, reconnect text, and
 * calls for when those dialogs close. The runnables in this package reach it through the service's
 * dialog listener.
 */
package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.AttentionRequest;
import com.lantarex.viewer.android.model.AuthRequest;
import com.lantarex.viewer.android.model.PromptState;
import com.lantarex.viewer.android.model.SecurityRequest;

public interface ConnectionEventListener {
    public void onIdentityCheckRequested(SecurityRequest message);

    public void onMessageBoxShown(AuthRequest request);

    public void onAuthkeyChoiceRequested(String[] names);

    public void onMessageBoxClosed();

    public void onPasswordDialogClosed();

    public void onInteractiveTextClosed();

    public void onReconnecting(String text);

    public void onInteractiveTextRequested(PromptState info);

    public void onPasswordRequested(AttentionRequest serverInfo);

    public void onAuthkeyChoiceClosed();

    public void onEncryptionWarningRequested();

    public void onSecurityDialogClosed();

    public void onReconnectEnded();
}
