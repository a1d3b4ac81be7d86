package com.evvania.antivirus;

/**
 * Why a bases update failed, from the updater's result code (low byte of the final event): 5 no
 * connection, 30 no disk space, 4 index dated in the future, 6 bad signature; others general.
 */
public enum AntivirusUpdateError {
    General(-1),
    NoInternet(5),
    NoDiskSpace(30),
    IncorrectSystemDate(4),
    BasesCorrupted(6);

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
