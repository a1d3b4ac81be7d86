package com.norsavia.firmware;

/**
 * Outcome of the firmware check, made from its verdict on this build and the build offered as its
 * update (null if none); keeps neither.
 */
public final class FirmwareCheckResult {
    public FirmwareCheckResult(FirmwareCheckVerdict verdict, String updateIncrementalNumber) {
    }
}
