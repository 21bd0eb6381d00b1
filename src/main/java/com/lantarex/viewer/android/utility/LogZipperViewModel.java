/*
 * Exposes log zipping to the UI: zipLogs builds the archive on a background thread and publishes a
 * FileProvider content Uri for it, or null on failure, through zipResult.
 */
package com.lantarex.viewer.android.utility;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.lantarex.viewer.android.app.util.LogUtils;

import java.io.File;
import java.io.IOException;

public class LogZipperViewModel extends AndroidViewModel {
    /**
     * Holds the latest result; it stays unset until the first zipLogs completes.
     */
    private final MutableLiveData zipResult = new MutableLiveData();

    public LogZipperViewModel(Application app) {
        super(app);
        // Removes any archive left from earlier use when the model is created.
        LogZipUtil.getLogZipFile(getApplication()).delete();
    }

    public final LiveData getZipResult() {
        return this.zipResult;
    }

    public final void zipLogs() {
        // Zipping runs off the calling thread. On IOException it logs and posts null, so
        // observers learn that zipping failed.
        AsyncTask.execute(() -> {
            try {
                LogZipUtil.writeLogZip(this.getApplication());
                File zipFile = LogZipUtil.getLogZipFile(this.getApplication());
                // postValue is needed because this runs off the main thread; observers receive the
                // Uri on the main thread.
                zipResult.postValue(FileProvider.getUriForFile(getApplication(),
                        "com.lantarex.viewer.android.fileprovider", zipFile));
            } catch (IOException e) {
                LogUtils.log(0, "LogZipperViewModel", "Error zipping log files");
                zipResult.postValue(null);
            }
        });
    }
}
