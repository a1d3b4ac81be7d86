package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Values of the LicenseTypeEnum type of the message XML; the XML writes each by its name. */
@XmlType(name = "LicenseTypeEnum")
@XmlEnum
public enum LicenseTypeEnum {
    NONE,
    BETA,
    TRIAL,
    COMMERCIAL,
    SUBSCRIPTION,
    SUBSCRIPTION_LIMIT;

}
