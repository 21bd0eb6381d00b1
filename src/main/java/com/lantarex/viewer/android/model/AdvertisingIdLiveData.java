/*
 * Starts an advertising-ID lookup as soon as it is built. The value stays null until the lookup
 * ends with the ID, or with an empty string on failure.
 */
package com.lantarex.viewer.android.model;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

public final class AdvertisingIdLiveData extends MutableLiveData {
    final Context context;

    public AdvertisingIdLiveData(Context context) {
        this.context = context;
        new AdvertisingIdTask(this).execute(new Void[0]);
    }
}
