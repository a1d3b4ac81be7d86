package com.google.android.gms.common;

import android.content.Intent;

/**
 * Builds the Play services library's GooglePlayServicesRepairableException, whose constructor the
 * library keeps to its own package, for the copied availability check (core.PlayServicesChecker).
 */
public final class RepairableExceptions {
    private RepairableExceptions() {
    }

    public static GooglePlayServicesRepairableException create(int connectionStatusCode, String message, Intent intent) {
        return new GooglePlayServicesRepairableException(connectionStatusCode, message, intent);
    }
}
