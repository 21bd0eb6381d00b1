package com.lantarex.viewer.android.model;

import java.io.File;
import java.io.FilenameFilter;

final class VncFileFilter implements FilenameFilter {
    final FileBackupAgent agent;

    VncFileFilter(FileBackupAgent fileBackupAgent) {
        this.agent = fileBackupAgent;
    }

    @Override
    public final boolean accept(File file, String str) {
        return str.endsWith(".vnc");
    }
}
