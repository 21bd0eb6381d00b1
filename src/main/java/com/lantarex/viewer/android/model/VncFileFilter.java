/*
 * Filename filter that accepts any name ending in ".vnc", case-sensitively, so "a.VNC" is
 * rejected; the directory is ignored.
 */
package com.lantarex.viewer.android.model;

import java.io.File;
import java.io.FilenameFilter;

final class VncFileFilter implements FilenameFilter {
    final FileBackupAgent agent;

    VncFileFilter(FileBackupAgent fileBackupAgent) {
        this.agent = fileBackupAgent;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".vnc");
    }
}
