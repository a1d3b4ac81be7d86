package com.evvania.kmsshared;

/** Starts and pauses the background work the daemon runs for the application. */
public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    public void start() {
        KMSApplication application = KMSApplication.getInstance();
        if (application != null) {
            application.resumeDaemon();
        }
    }

    public void pause() {
        KMSApplication application = KMSApplication.getInstance();
        if (application != null) {
            application.stopDaemonTask();
        }
    }
}
