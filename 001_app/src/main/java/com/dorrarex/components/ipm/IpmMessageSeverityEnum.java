package com.dorrarex.components.ipm;

import com.dorrarex.componenets.ipm.xml.SeverityEnum;

/** Severity of an in-app message, stored as its int value. */
public enum IpmMessageSeverityEnum {
    SeverityLow(0),
    SeverityMedium(1),
    SeverityHigh(2);

    private final int intValue;

    IpmMessageSeverityEnum(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /** The severity stored as the given value; values out of range give the lowest. */
    public static IpmMessageSeverityEnum convertIntToSeverity(int value) {
        for (IpmMessageSeverityEnum severity : values()) {
            if (severity.intValue == value) {
                return severity;
            }
        }
        return SeverityLow;
    }

    /** The severity of a message whose XML gives the severity; none reads as information. */
    public static IpmMessageSeverityEnum getSeverityByXmlSeverity(SeverityEnum severity) {
        if (severity == null) {
            return SeverityLow;
        }
        switch (severity) {
            case CRITICAL:
                return SeverityHigh;
            case WARNING:
                return SeverityMedium;
            default:
                return SeverityLow;
        }
    }
}
