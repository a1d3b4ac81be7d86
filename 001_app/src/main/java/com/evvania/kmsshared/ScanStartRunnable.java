package com.evvania.kmsshared;

/** Once the monitor is created: runs a scheduled scan the licence still owes. */
public class ScanStartRunnable implements Runnable {
    public ScanStartRunnable(KMSApplication application) {
    }

    @Override
    public void run() {
        KMSApplication.scheduleScanIfNeeded();
    }
}
