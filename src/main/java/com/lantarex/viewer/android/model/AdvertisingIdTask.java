/*
 * Fetches the device advertising ID from Google Play services on an AsyncTask worker thread and
 * hands it to the owning AdvertisingIdLiveData. onPostExecute runs on the main thread, where
 * LiveData.setValue must be called. Any I/O or Play services error gives an empty string instead
 * of an exception.
 */
package com.lantarex.viewer.android.model;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

final class AdvertisingIdTask extends AsyncTask {
    final AdvertisingIdLiveData liveData;

    AdvertisingIdTask(AdvertisingIdLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchAdvertisingId();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String advertisingId = (String)result;
        this.liveData.setValue(advertisingId);
    }

    private String fetchAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(this.liveData.context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {
            return "";
        }
    }
}
