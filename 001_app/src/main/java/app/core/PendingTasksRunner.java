/*
 * Moves the manager's parked tasks onto its executor after connectivity returns. It holds the wake
 * lock that ConnectivityReceiver took.
 */
package app.core;

import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

class PendingTasksRunner implements Runnable {
    final AntiThiefManager manager;
    final PowerManager.WakeLock wakeLock;

    PendingTasksRunner(AntiThiefManager manager, PowerManager.WakeLock wakeLock) {
        this.manager = manager;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        try {
            List<Runnable> tasks;
            // Copying and then clearing under lock means tasks parked after this point wait for
            // the next connectivity event.
            synchronized (manager.lock) {
                tasks = new ArrayList<>(manager.pendingTasks);
                manager.pendingTasks.clear();
            }

            for (Runnable runnable : tasks) {
                // executor is read without lock. If stop() has already set it to null the loop
                // throws, and finally still releases the wake lock.
                manager.executor.execute(runnable);
            }
        } finally {
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }
}
