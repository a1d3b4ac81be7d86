package com.evvania.ucp;

import app.core.UcpRegisterResultMessage;

/**
 * Result of registering a store purchase with the portal account, by the number the native
 * portal client reports and UcpPreferences keeps.
 */
public enum UcpRegisterPurchaseErrorType {
    NoError(0),
    OrderAlreadyRegisteredError(1);

    private final int value;

    UcpRegisterPurchaseErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** A number the program does not know gives null. */
    public static UcpRegisterPurchaseErrorType findByValue(int value) {
        for (UcpRegisterPurchaseErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public UcpRegisterResultMessage newEvent() {
        return new UcpRegisterResultMessage(this, null);
    }
}
