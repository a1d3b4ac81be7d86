/*
 * Receives scheduled alarm broadcasts. When the settings permissions are granted, it takes a wake
 * lock and runs AlarmReceiverTask on a new thread, passing it the lock; without the permissions
 * the broadcast is dropped.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

import app.core.AlarmReceiverTask;
import app.core.DeviceIdentity;
import app.core.PermissionChecker;
import app.core.PermissionHelper;

public class KMSAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.settingsPermissions)) {
            // The lock is taken before the thread starts, so the device is held awake after
            // onReceive returns while the work continues off the main thread.
            PowerManager.WakeLock wl = DeviceIdentity.acquireWakeLock(context, KMSAlarmBroadcastReceiver.class.getName());
            Thread alarmReceiverThread = new Thread(new AlarmReceiverTask(this, wl));
            alarmReceiverThread.start();
        }
    }
}
