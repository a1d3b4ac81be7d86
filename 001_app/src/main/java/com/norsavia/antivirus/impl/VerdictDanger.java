package com.norsavia.antivirus.impl;

/**
 * Danger level of a verdict, by its code.
 */
public enum VerdictDanger {
    Unknown(0),
    Low(1),
    Medium(2),
    High(3);

    private final int code;

    VerdictDanger(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code gives Unknown. */
    public static VerdictDanger fromInt(int code) {
        for (VerdictDanger danger : values()) {
            if (danger.code == code) {
                return danger;
            }
        }
        return Unknown;
    }
}
