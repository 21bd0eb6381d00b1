package com.lantarex.viewer.android.model;

import android.arch.lifecycle.LiveData;
import android.os.Environment;
import android.os.StatFs;

import com.lantarex.vncviewer.jni.ConfigurationBindings;

import java.io.File;

/**
 * Publishes whether a connection may go ahead, considering the log level and the free space left
 * for the log file.
 */
public final class LogCheckLiveData extends LiveData<LogCheckState> {

	public LogCheckLiveData() {
		JniThreadHelper.runOnMainThread(() -> {
			final int rtpLogging = Integer.parseInt(ConfigurationBindings.get("_RtpLogging"));
			final long maxFileSize = ConfigurationBindings.getS64("_MaxLogFileSize");
			if (rtpLogging > 1) {
				final File path =  Environment.getDataDirectory();
				final StatFs stat = new StatFs(path.getPath());
				final String logFile = ConfigurationBindings.get("LogFile");
				final File file = new File(logFile);
				// The current log's size is added because it is deleted before a confirmed
				// connect, so the log needs room for its full maximum size.
				final long freeBytes = stat.getAvailableBytes() + file.length();
				if (freeBytes > maxFileSize) {
					postValue(LogCheckState.CONFIRM_CONNECT);
				} else {
					postValue(LogCheckState.NO_SPACE);
				}
			} else {
				postValue(LogCheckState.CONNECT);
			}
		});
	}

	public final void setStatus(final LogCheckState logCheckState) {
		// The old log is deleted only when going from CONFIRM_CONNECT to CONNECT.
		if (getValue() == LogCheckState.CONFIRM_CONNECT &&
			logCheckState == LogCheckState.CONNECT) {
			JniThreadHelper.runOnMainThread(() -> {
				// Delete the existing log file.
				final String logFile = ConfigurationBindings.get("LogFile");
				new File(logFile).delete();
			});
		}
		setValue(logCheckState);
	}
}
