/*
 * Shared filename filter that accepts log files and their backups, e.g. app.log and app.log.bak
 * but not app.log.1.
 */
package com.lantarex.viewer.android.utility;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    static final FilenameFilter LOG_FILTER = new LogFileFilter();

    private LogFileFilter() {}

    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".log") || name.endsWith(".log.bak");
    }
}
