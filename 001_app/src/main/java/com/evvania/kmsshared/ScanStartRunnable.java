package com.evvania.kmsshared;

/** Once the monitor is created: runs a scheduled scan the licence still owes. */
public class ScanStartRunnable implements Runnable {
    private final KMSApplication application;

    public ScanStartRunnable(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        KMSApplication.scheduleScanIfNeeded();
    }
}
