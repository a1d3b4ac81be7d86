package com.dorrarex.components.statistics.oas;

/**
 * Stand-in for the SDK's on-access statistics sender, which reports detections to the vendor's
 * statistics service through the native SDK handle: here it sends nothing.
 */
public final class OasStatisticsSender {

    /** How a detection was made; the emulator's are reported as Emulator. */
    public enum OasStatisticsDetectType {
        Emulator
    }

    private OasStatisticsSender() {
    }

    public static void send(String packageName, String sourcePath, boolean isDetected, int eventType,
            int resultCode, int sourceId, long latestRecBaseTime, OasStatisticsDetectType detectType,
            int nativeHandle) {
    }
}
