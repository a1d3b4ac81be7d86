package com.dorrarex.components.ipm;

import com.dorrarex.components.ipm.xml.ButtonActionType;

/**
 * What the button of an in-app message does, as stored with the message (by number) and as the
 * message XML names it.
 */
public enum IpmButtonActionType {
    OpenCustomUri(0),
    OpenApplicationPage(1),
    OpenProductStore(2);

    private final int intValue;

    IpmButtonActionType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /** The type stored under this number; null for a number no type has. */
    public static IpmButtonActionType getValueByInt(int value) {
        for (IpmButtonActionType type : values()) {
            if (type.intValue == value)
                return type;
        }
        return null;
    }

    public static IpmButtonActionType getValueByXmlEnum(ButtonActionType type) {
        if (type == null)
            return null;
        switch (type) {
            case OPEN_CUSTOM_URI:
                return OpenCustomUri;
            case OPEN_APPLICATION_PAGE:
                return OpenApplicationPage;
            case OPEN_PRODUCT_STORE:
                return OpenProductStore;
            default:
                return null;
        }
    }
}
