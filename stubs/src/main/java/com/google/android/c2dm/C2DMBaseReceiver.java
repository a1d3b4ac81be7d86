package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the old C2DM client helper's base receiver (shipped as source with Google's C2DM
 * samples, never as a package). Push intents delivered to the service go to {@link #onMessage};
 * registration results go to {@link #onRegistered} or {@link #onError}.
 */
public abstract class C2DMBaseReceiver extends IntentService {

    private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public void onRegistered(Context context, String registrationId) {
    }

    public void onUnregistered(Context context) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(context, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context);
            } else if (registrationId != null) {
                onRegistered(context, registrationId);
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
