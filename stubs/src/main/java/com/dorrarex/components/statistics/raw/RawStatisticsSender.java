package com.dorrarex.components.statistics.raw;

/**
 * Stand-in for the SDK's raw statistics sender, which reports scan records to the vendor's
 * statistics service through the native SDK handle: here it sends nothing.
 */
public final class RawStatisticsSender {

    /** The kind of record; the emulator's are Heuristic. */
    public enum RawStatisticsRecordType {
        Heuristic
    }

    private RawStatisticsSender() {
    }

    public static void send(String packageName, String sourcePath, String threatName, boolean isEmulator,
            int verdictCode, RawStatisticsRecordType recordType, int extraCode, int nativeHandle) {
    }
}
