package com.android.server;

import android.content.Context;
import android.os.Binder;

/**
 * Compile-only stand-in for the platform's location service of Android 4.0.3 to 4.3, which is
 * started with systemReady() (Android 4.4 renamed it systemRunning()). The emulator's
 * LocalLocationManagerService extends it. Not part of pdm.jar: the device's own class is used at
 * run time. Only the members the emulator calls are here.
 */
public class LocationManagerService extends Binder {

    public LocationManagerService(Context context) {
        throw new RuntimeException("Stub!");
    }

    public void systemReady() {
        throw new RuntimeException("Stub!");
    }
}
