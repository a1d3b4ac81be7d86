package com.evvania.kmsshared;

/**
 * Starts protection off the main thread once the application is created with the agreement
 * accepted.
 */
public final class DeferredStartRunnable implements Runnable {
    private final KMSApplication application;

    public DeferredStartRunnable(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.startProtection();
    }
}
