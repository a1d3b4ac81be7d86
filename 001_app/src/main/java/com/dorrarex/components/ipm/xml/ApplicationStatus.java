package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Program states a message rule names (the newer schema; the values of the older ApplicationStatusEnum). */
@XmlType(name = "ApplicationStatus")
@XmlEnum
public enum ApplicationStatus {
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
