/*
 * ViewModel that creates one AdvertisingIdLiveData from the application and exposes it to
 * observers as a plain LiveData.
 */
package com.lantarex.viewer.android.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

public class AdvertisingIdViewModel extends AndroidViewModel
{
    private final AdvertisingIdLiveData advertisingId;

    public AdvertisingIdViewModel( Application application )
    {
        super( application );
        // Built once per ViewModel, so it lives as long as the ViewModel does, across
        // configuration changes.
        advertisingId = new AdvertisingIdLiveData( application );
    }

    public final LiveData getAdvertisingId()
    {
        return advertisingId;
    }
}
