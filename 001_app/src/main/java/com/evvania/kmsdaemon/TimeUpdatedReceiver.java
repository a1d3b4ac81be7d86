package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Vector;

import app.core.DeviceIdentity;
import app.core.Refreshable;
import app.core.TimeUpdateTask;

/**
 * The device's time or time zone changed: under a wake lock, a thread refreshes the protection
 * state and the registered refreshables (TimeUpdateTask).
 */
public class TimeUpdatedReceiver extends BroadcastReceiver {
    private static final Vector<Refreshable> refreshables = new Vector<Refreshable>();

    public static Vector<Refreshable> getRefreshables() {
        return refreshables;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, "TimeUpdatedReceiver");
        new Thread(new TimeUpdateTask(this, wakeLock)).start();
    }
}
