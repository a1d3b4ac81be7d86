package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ScreenStateRunnable;

/**
 * Follows the screen going on and off (registered by the application for both actions) and lets
 * privacy protection follow it on a background thread.
 */
public class ScreenStateChangedReceiver extends BroadcastReceiver {
    private static volatile boolean screenOn = true;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
        } else {
            return;
        }
        new Thread(new ScreenStateRunnable(this, context)).start();
    }
}
