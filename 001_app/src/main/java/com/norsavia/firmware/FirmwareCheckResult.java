package com.norsavia.firmware;

/**
 * The firmware check's verdict on this build and the build offered as its update (null if none).
 */
public final class FirmwareCheckResult {
    public FirmwareCheckResult(FirmwareCheckVerdict verdict, String updateIncrementalNumber) {
    }
}
