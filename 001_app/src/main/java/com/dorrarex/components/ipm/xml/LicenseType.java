package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Licence types a message rule names (the newer schema; the values of the older LicenseTypeEnum). */
@XmlType(name = "LicenseType")
@XmlEnum
public enum LicenseType {
    NONE,
    BETA,
    TRIAL,
    COMMERCIAL,
    SUBSCRIPTION,
    SUBSCRIPTION_LIMIT;

    /** The value the XML writes: the name. */
    public String value() {
        return name();
    }
}
