package com.evvania.ipm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

import app.core.IpmNotifier;

/**
 * Told when the user swipes away the notification of a news message: the message counts as
 * shown (dismissed), as when it is opened.
 */
public class IpmMessageCancelledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KMSApplication.getInstance().getIpmManager().onMessageShown(IpmNotifier.getMessageId(intent));
    }
}
