package com.evvania.kmsdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvania.kmsshared.ComponentHolder;
import com.evvania.kmsshared.DaemonEventHandler;
import com.evvania.kmsshared.Notifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's background service. The application starts and binds it once protection starts;
 * through the binder it gets the daemon, hands it the notifier, the component holder and its event
 * handlers, and starts the daemon's controller. Commands the application sends are passed to the
 * event handlers.
 */
public class KMSDaemon extends Service {
    private final DaemonController controller = new DaemonController();
    private final List<DaemonEventHandler> eventHandlers = new CopyOnWriteArrayList<DaemonEventHandler>();
    private volatile Notifier notifier;
    private volatile ComponentHolder componentHolder;

    @Override
    public IBinder onBind(Intent intent) {
        return new KMSDaemon$Binder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after it is killed, so protection keeps running.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        controller.stop();
        super.onDestroy();
    }

    public DaemonController getController() {
        return controller;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    public void addEventHandler(DaemonEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void setComponentHolder(ComponentHolder componentHolder) {
        this.componentHolder = componentHolder;
    }

    /** Hands a command from the application to every event handler, in the order they were added. */
    public void processCommand(String command) {
        for (DaemonEventHandler handler : eventHandlers) {
            handler.onCommand(command);
        }
    }

    /** Pauses the running work until resume. */
    public void stopTask() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    public boolean stopService(Class<?> serviceClass) {
        return stopService(new Intent(this, serviceClass));
    }
}
