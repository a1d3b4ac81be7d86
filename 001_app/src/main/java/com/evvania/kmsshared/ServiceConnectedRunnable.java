package com.evvania.kmsshared;

/** Once the daemon is connected: shows the state on the widgets and counts the launch. */
public class ServiceConnectedRunnable implements Runnable {
    private final KMSApplication application;

    public ServiceConnectedRunnable(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        KmsWidgetController.update(application);
        KMSApplication.incrementLaunchCount();
    }
}
