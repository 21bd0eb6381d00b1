/*
 * Bundles the log files of the app directory into one zip archive in that same directory.
 * listLogFiles picks files through the shared log filter; writeLogZip replaces any earlier archive
 * and copies each file into its own entry, and hasLogFiles lets callers skip zipping when nothing
 * matches.
 */
package com.lantarex.viewer.android.utility;

import android.content.Context;

import com.lantarex.viewer.android.app.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogZipUtil {
    public static File getLogZipFile(Context context) {
        File zipFilePath = LogUtils.getAppDirectory(context);
        return new File(zipFilePath, "vncviewer-logs.zip");
    }

    public static void writeLogZip(Context context) throws IOException {
        File zipFile = getLogZipFile(context);

        // An older archive is removed first so its stale entries never survive; the archive name
        // does not match the log filter, so it is never zipped into itself.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        zipFile.createNewFile();
        int bufferSize = 16384;

        // Closing the ZipOutputStream writes the archive's central directory; an IOException on
        // any log file aborts the loop and propagates.
        try (FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                BufferedOutputStream bufferedOutputStream =
                        new BufferedOutputStream(fileOutputStream);
                ZipOutputStream zipOutputStream =
                        new ZipOutputStream(bufferedOutputStream)) {
            for (String filename : listLogFiles(context)) {
                File logFile = new File(LogUtils.getAppDirectory(context), filename);

                try (FileInputStream fileInputStream = new FileInputStream(logFile);
                     InputStream inputStream = new BufferedInputStream(fileInputStream)) {
                    zipOutputStream.putNextEntry(new ZipEntry(filename));
                    byte[] buffer = new byte[bufferSize];
                    int len;

                    while ((len = inputStream.read(buffer)) != -1) {
                        zipOutputStream.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    public static boolean hasLogFiles(Context context) {
        return listLogFiles(context).length > 0;
    }

    private static String[] listLogFiles(Context context) {
        String[] logFiles = null;
        try {
            File logDir = LogUtils.getAppDirectory(context);
            logFiles = logDir.list(LogFileFilter.LOG_FILTER);
        } catch (Exception e) {
            LogUtils.log(0,
                    "LogZipUtil",
                    "Exception getting log files");
        }

        // Errors and a null result from File.list both yield an empty array, so callers can
        // iterate without checks.
        return logFiles == null ? new String[0] : logFiles;
    }
}
