package com.norsavia.antivirus.impl;

/**
 * Kind of verdict the engine gives an object, by its code.
 */
public enum VerdictType {
    Undefined(0),
    UndefinedH(1),
    Malware(2),
    Riskware(3),
    Adware(4);

    private final int code;

    VerdictType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code gives Undefined. */
    public static VerdictType fromInt(int code) {
        for (VerdictType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Undefined;
    }
}
