package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.model.AttentionRequest;
import com.lantarex.viewer.android.model.AuthRequest;
import com.lantarex.viewer.android.model.PromptState;
import com.lantarex.viewer.android.model.SecurityRequest;

/**
 * Dialog-level connection events. Each runnable delivers one of these and drops it when no
 * listener is set.
 */
public interface ConnectionEventListener {
    public void onServerMessage(SecurityRequest message);

    public void onAuthRequested(AuthRequest request);

    public void onHostsFound(String[] names);

    public void onStarted();

    public void onStopped();

    public void onReconnecting();

    public void onErrorMessage(String text);

    public void onSessionInfoChanged(PromptState info);

    public void onServerInfo(AttentionRequest serverInfo);

    public void onPaused();

    public void onResumed();

    public void onDisconnected();

    public void onInputLocked();
}
