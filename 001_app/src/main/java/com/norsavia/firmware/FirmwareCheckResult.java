package com.norsavia.firmware;

/**
 * The firmware check's verdict on this build and the build offered as its update (null if none).
 */
public final class FirmwareCheckResult {
    private final FirmwareCheckVerdict verdict;
    private final String updateIncrementalNumber;

    public FirmwareCheckResult(FirmwareCheckVerdict verdict, String updateIncrementalNumber) {
        this.verdict = verdict;
        this.updateIncrementalNumber = updateIncrementalNumber;
    }

    public FirmwareCheckVerdict getVerdict() {
        return verdict;
    }

    public String getUpdateIncrementalNumber() {
        return updateIncrementalNumber;
    }
}
