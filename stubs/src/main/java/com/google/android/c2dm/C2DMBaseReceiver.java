package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the old C2DM client helper's base receiver (shipped as source with Google's C2DM
 * samples, never as a package). Push intents delivered to the service go to {@link #onMessage};
 * a failed registration goes to {@link #onError}.
 */
public abstract class C2DMBaseReceiver extends IntentService {

    private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(context, error);
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
