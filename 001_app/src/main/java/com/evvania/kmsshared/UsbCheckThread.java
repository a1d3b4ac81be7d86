package com.evvania.kmsshared;

import com.norsavia.shared.SdkUtils;

/**
 * Runs when the locked device is powered over USB: a storage that was not there when the lock
 * began is withheld, so the device's files can't be taken over the cable.
 */
class UsbCheckThread extends Thread {
    private final KMSApplication$UsbConnectionListener listener;

    UsbCheckThread(KMSApplication$UsbConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.context == null) {
            return;
        }
        for (String path : SdkUtils.getStoragePaths(true)) {
            if (!listener.knownDevices.contains(path)) {
                StorageHelper.setStorageEnabled(listener.context, path, false);
            }
        }
    }
}
