package com.lantarex.viewer.android.model;

import java.util.List;

final class DirectoryChangedTask implements Runnable {
    final DirectoryListener listener;
    final List teams;

    DirectoryChangedTask(DirectoryListener directoryListener, List list) {
        this.listener = directoryListener;
        this.teams = list;
    }

    @Override
    public final void run() {
        SourceRepository.getInstance(this.listener.appContext).setTeams(this.teams);
    }
}
