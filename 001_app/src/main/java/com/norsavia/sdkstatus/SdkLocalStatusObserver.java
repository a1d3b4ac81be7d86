package com.norsavia.sdkstatus;

/**
 * Told when a component's local status changes.
 */
public interface SdkLocalStatusObserver {
    void onLocalStatusChanged();
}
