package com.norsavia.sdkstatus;

/**
 * The SDK components' states on this device (NorsaVia.getLocalSdkStatus).
 */
public interface SdkLocalStatus {
    ComponentStatus getAvEngineStatus();

    ComponentStatus getTaskReputationStatus();

    ComponentStatus getWebfilterStatus();

    void setObserver(SdkLocalStatusObserver observer);
}
