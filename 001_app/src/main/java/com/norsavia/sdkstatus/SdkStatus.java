package com.norsavia.sdkstatus;

/**
 * The SDK's status as the status service reports it: whether a newer version is offered, its
 * version and where to get it.
 */
public interface SdkStatus {
    String getVersion();

    String getUrl();

    SdkStatusType getStatus();
}
