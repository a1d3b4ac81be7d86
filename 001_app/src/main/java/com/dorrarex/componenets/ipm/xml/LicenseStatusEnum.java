package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Values of the LicenseStatusEnum type of the message XML; the XML writes each by its name. */
@XmlType(name = "LicenseStatusEnum")
@XmlEnum
public enum LicenseStatusEnum {
    VALID,
    EXPIRED,
    GRACE_PERIOD,
    BLOCKED,
    PAUSED,
    NO_LICENSE;

}
