/*
 * A single process-wide instance tracks whether the daemon's background work should run. start and
 * pause set the flag first and then forward to the application.
 */
package com.evvania.kmsshared;

/** Starts and pauses the background work the daemon runs for the application. */
public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private volatile boolean running;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    public void start() {
        running = true;
        KMSApplication application = KMSApplication.getInstance();
        // Before any application instance exists only the flag changes, and isRunning already
        // reports true.
        if (application != null) {
            application.resumeDaemon();
        }
    }

    public void pause() {
        running = false;
        KMSApplication application = KMSApplication.getInstance();
        if (application != null) {
            application.stopDaemonTask();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
