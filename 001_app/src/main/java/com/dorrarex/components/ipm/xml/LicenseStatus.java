package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Licence states a message rule names (the newer schema; the values of the older LicenseStatusEnum). */
@XmlType(name = "LicenseStatus")
@XmlEnum
public enum LicenseStatus {
    VALID,
    EXPIRED,
    GRACE_PERIOD,
    BLOCKED,
    PAUSED,
    NO_LICENSE;
}
