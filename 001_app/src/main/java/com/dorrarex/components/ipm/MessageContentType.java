package com.dorrarex.components.ipm;

/** How a message carries its content: as text in the message or as a link to a page. */
public enum MessageContentType {
    ContentString(0),
    ContentUrl(1);

    private final int intValue;

    MessageContentType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /** The type stored as the given value; other values read as text content. */
    public static MessageContentType getTypeByInt(int value) {
        return value == ContentUrl.intValue ? ContentUrl : ContentString;
    }
}
