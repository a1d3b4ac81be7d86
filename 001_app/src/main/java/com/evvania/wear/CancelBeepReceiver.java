package com.evvania.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.BeepController;

/**
 * Stops the alarm when its ongoing notification is tapped (BeepController).
 */
public class CancelBeepReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BeepController.getInstance().stop();
    }
}
