/*
 * Posts every message as one notification under a fixed id, so a new message replaces the one
 * shown before rather than adding another. It then passes the same message to each registered
 * listener. The listener set is static, so all Notifier instances share it, while attach only
 * stores a controller on this one instance.
 */
package com.evvania.kmsshared;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evvania.kmsdaemon.DaemonController;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shows the protection's messages to the user as a notification and tells the listeners
 * (a pending monitor notice) what was shown.
 */
public class Notifier {
    /**
     * MonitorNotification.dismiss cancels this same id, so changing it here also changes which
     * notification that removes.
     */
    static final int NOTIFICATION_ID = 1;

    /**
     * A copy-on-write set lets listeners be added or removed while showMessage iterates over it,
     * and a listener added twice is held only once.
     */
    private static final Set<NotificationListener> listeners = new CopyOnWriteArraySet<NotificationListener>();

    private final Context context;
    private volatile DaemonController controller;

    public Notifier(Context context) {
        this.context = context;
    }

    public static void addListener(NotificationListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    /** The daemon's controller, once the application is connected to the daemon. */
    public void attach(DaemonController controller) {
        this.controller = controller;
    }

    public void showMessage(String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted, but the listeners below are still told
        // of the message.
        if (manager != null) {
            // A null message is shown as empty text, and the title is the application's label.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(message == null ? "" : message)
                    .build();
            manager.notify(NOTIFICATION_ID, notification);
        }
        // Listeners get the message exactly as passed, including null.
        for (NotificationListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
