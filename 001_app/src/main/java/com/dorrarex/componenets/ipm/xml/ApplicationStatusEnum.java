package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Values of the ApplicationStatusEnum type of the message XML; the XML writes each by its name. */
@XmlType(name = "ApplicationStatusEnum")
@XmlEnum
public enum ApplicationStatusEnum {
    NO_LICENSE,
    LICENSE_EXPIRED,
    LICENSE_BLOCKED,
    LICENSE_IS_TRIAL,
    LICENSE_LIMITED,
    TRIAL_EXPIRED,
    SUBSCRIPTION_IN_GRACE_PERIOD,
    SUBSCRIPTION_SUSPENDED,
    BASES_OUT_OF_DATE,
    PRODUCT_NOT_PROTECTED,
    PRODUCT_FUNCTIONALITY_DISABLED,
    THREATS_RISKWARE_UNTREATED,
    THREATS_SUSPICIOUS_UNTREATED;

}
