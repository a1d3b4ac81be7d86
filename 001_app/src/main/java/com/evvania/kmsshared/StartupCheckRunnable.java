package com.evvania.kmsshared;

/** At start without an active device administrator: puts back the lock if anti-theft had set it. */
public class StartupCheckRunnable implements Runnable {
    private final KMSApplication application;

    public StartupCheckRunnable(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        if (AntiTheftUtils.isLockActive(application)) {
            application.lockDevice();
        }
    }
}
