/*
 * JAXB registry whose methods each return a new, empty instance of one of ten binding classes in
 * this package, such as ScheduleType, NewsType and the list types.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The XmlRegistry annotation lets JAXB treat the create methods as factories for the listed types.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * No state is held, so one instance can serve any number of calls.
     */
    public ObjectFactory() {
    }

    public LicenseTypesListType createLicenseTypesListType() {
        return new LicenseTypesListType();
    }

    public LicenseSubscriptionType createLicenseSubscriptionType() {
        return new LicenseSubscriptionType();
    }

    public ApplicationStatusListType createApplicationStatusListType() {
        return new ApplicationStatusListType();
    }

    public DateTimeRangeType createDateTimeRangeType() {
        return new DateTimeRangeType();
    }

    public LicenseStatusListType createLicenseStatusListType() {
        return new LicenseStatusListType();
    }

    public LicenseExpirationType createLicenseExpirationType() {
        return new LicenseExpirationType();
    }

    public ScheduleType createScheduleType() {
        return new ScheduleType();
    }

    public NewsType createNewsType() {
        return new NewsType();
    }

    public NumericRangeType createNumericRangeType() {
        return new NumericRangeType();
    }

    public DateTimeRangeListType createDateTimeRangeListType() {
        return new DateTimeRangeListType();
    }
}
