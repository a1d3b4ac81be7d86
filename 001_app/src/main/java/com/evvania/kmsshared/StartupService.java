package com.evvania.kmsshared;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the application starts when it is created, so the process keeps running in the
 * background; it does its work through the application and stops with it.
 */
public class StartupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
