package com.norsavia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * The SDK's own service: it keeps the application's process running so the SDK's scheduled work
 * (AlarmReceiver) and its restart after boot (StartReceiver) have a process to run in. It is
 * restarted by the system when the process is killed.
 */
@NotObfuscated
public class SdkService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, SdkService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
