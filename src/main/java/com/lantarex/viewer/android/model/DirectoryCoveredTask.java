package com.lantarex.viewer.android.model;

final class DirectoryCoveredTask implements Runnable {
    final DirectoryListener listener;
    final boolean covered;

    DirectoryCoveredTask(DirectoryListener directoryListener, boolean z) {
        this.listener = directoryListener;
        this.covered = z;
    }

    @Override
    public final void run() {
        SourceRepository.getInstance(this.listener.appContext).setLoading(this.covered);
    }
}
