package com.evvania.antivirus;

/**
 * Why a bases update failed, from the updater's result code (low byte of the final event).
 */
public enum AntivirusUpdateError {
    General(-1),
    NoInternet(2),
    NoDiskSpace(3),
    IncorrectSystemDate(4),
    BasesCorrupted(5);

    private final int code;

    AntivirusUpdateError(int code) {
        this.code = code;
    }

    public static AntivirusUpdateError getByErrorCode(int errorCode) {
        int result = errorCode & 0xff;
        for (AntivirusUpdateError error : values()) {
            if (error.code == result) {
                return error;
            }
        }
        return General;
    }
}
