/*
 * Binder that holds a service through a weak reference, so holding the binder does not keep the
 * service from being collected.
 */
package com.lantarex.viewer.android.app;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

public final class ServiceBinder extends Binder {
    WeakReference serviceRef;

    public ServiceBinder(Service service) {
        this.serviceRef = new WeakReference<Service>(service);
    }
}
