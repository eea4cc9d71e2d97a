/*
 * Test application that starts the test WorkManager right after the base context is attached, so
 * WorkManager is ready before any onCreate code asks for it.
 */
package com.prisalia.app;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * The app's MyApplication, with the part of the host that a device does before Application.onCreate
 * and Robolectric does not: WorkManager's startup provider (here the test WorkManager, which runs work
 * on WorkManager's background executor as soon as it is enqueued). Named in robolectric.properties.
 */
public class HostApplication extends MyApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WorkManagerTestInitHelper.initializeTestWorkManager(this, new Configuration.Builder().build());
    }

    /** Itself while it is being attached, before the framework records it as the application. */
    @Override
    public Context getApplicationContext() {
        Context context = super.getApplicationContext();
        // During attachBaseContext the base context may not yet know its application. Callers made
        // from there, such as the setup above, get this object instead.
        return context != null ? context : this;
    }
}
