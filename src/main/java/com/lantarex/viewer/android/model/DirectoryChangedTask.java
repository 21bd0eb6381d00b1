/*
 * Runnable that DirectoryListener posts to the main looper to hand a copied team list to the
 * SourceRepository singleton for the listener's application context.
 */
package com.lantarex.viewer.android.model;

import java.util.List;

final class DirectoryChangedTask implements Runnable {
    final DirectoryListener listener;
    final List teams;

    DirectoryChangedTask(DirectoryListener directoryListener, List teams) {
        this.listener = directoryListener;
        this.teams = teams;
    }

    @Override
    public final void run() {
        SourceRepository.getInstance(this.listener.appContext).setTeams(this.teams);
    }
}
