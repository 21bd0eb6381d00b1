package com.lantarex.vncviewer.jni;

public interface SyncMgrBindings$Callback
{
    /**
     * Carries no arguments, so a listener must re-read the entries to learn what changed.
     */
    void serverEntriesChanged();
}
