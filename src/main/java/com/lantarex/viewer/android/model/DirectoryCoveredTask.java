/*
 * Runnable that DirectoryListener posts to the main looper to pass the search-covered flag
 * unchanged to SourceRepository.setLoading.
 */
package com.lantarex.viewer.android.model;

final class DirectoryCoveredTask implements Runnable {
    final DirectoryListener listener;
    final boolean covered;

    DirectoryCoveredTask(DirectoryListener directoryListener, boolean covered) {
        this.listener = directoryListener;
        this.covered = covered;
    }

    @Override
    public final void run() {
        SourceRepository.getInstance(this.listener.appContext).setLoading(this.covered);
    }
}
