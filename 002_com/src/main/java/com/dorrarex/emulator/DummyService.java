package com.dorrarex.emulator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started in place of the system UI service (see LocalPackageManager.resolveService), so the
 * emulated system comes up without a status bar. It does nothing.
 */
public class DummyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
