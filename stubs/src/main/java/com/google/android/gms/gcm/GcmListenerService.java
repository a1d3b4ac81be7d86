package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Play services' GcmListenerService (play-services-gcm 8.x; no registry serves that
 * part). A delivered push intent ("com.google.android.c2dm.intent.RECEIVE") reaches
 * {@link #onMessageReceived} on a background thread, as in the library; nothing here talks to a
 * push server, so only intents sent on this device arrive.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(GcmListenerService.this, intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** Hands one delivered intent to the listener's callbacks. */
    public static void handleIntent(GcmListenerService service, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String type = extras.getString("message_type");
        // The library's deleted-messages and upstream send reports have no listener here.
        if ("deleted_messages".equals(type) || "send_event".equals(type) || "send_error".equals(type)) {
            return;
        }
        String from = extras.getString("from");
        extras.remove("from");
        service.onMessageReceived(from, extras);
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
