package com.norsavia.sdkstatus;

/**
 * Whether a newer SDK is offered (NorsaVia.requestSdkStatus).
 */
public enum SdkStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
