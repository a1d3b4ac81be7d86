package com.evvania.wear;

/** Values a paired watch is told (ProtectionNotifier sends the licence state). */
public final class WearableConstants {
    private WearableConstants() {
    }

    public enum LicenseState {
        Unknown,
        Expired,
        SubscriptionExpired,
        HardCancelled,
        SoftCancelled,
        Paused,
        WaitingForKey
    }
}
