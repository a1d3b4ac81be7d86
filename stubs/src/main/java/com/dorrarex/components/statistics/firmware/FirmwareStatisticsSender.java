package com.dorrarex.components.statistics.firmware;

/**
 * Stand-in for the SDK's firmware statistics sender, which reports the device's firmware and root
 * state to the vendor's statistics service through the native SDK handle: here it sends nothing.
 */
public final class FirmwareStatisticsSender {

    private FirmwareStatisticsSender() {
    }

    public static void send(FirmwareStatistic statistic, int nativeHandle) {
    }
}
