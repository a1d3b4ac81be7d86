package com.evvania.kmsshared;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notice shown while the file monitor is paused or a new app was installed: it keeps the last
 * message shown and removes the notification when dismissed.
 */
public class MonitorNotification implements NotificationListener {
    private volatile String message;

    @Override
    public void onMessage(String message) {
        this.message = message;
    }

    public void dismiss() {
        message = null;
        Context context = KMSApplication.appContext;
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(Notifier.NOTIFICATION_ID);
            }
        }
    }
}
