/*
 * JAXB binding for the conditions attached to a news item: license expiration and subscription day
 * ranges, include and exclude lists of license statuses, license types and application statuses,
 * and a list of date-time ranges. Each condition is its own nested object, and propOrder writes
 * them in the order they are declared. Unlike the list types beneath it, this class creates
 * nothing lazily; every getter returns its field as stored.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "ScheduleType",
        propOrder = {"licenseExpiration", "licenseSubscription", "includeLicenseStatusList", "excludeLicenseStatusList", "includeLicenseTypeList", "excludeLicenseTypeList", "includeApplicationStatusList", "excludeApplicationStatusList", "dateTimeRangeList"}
)
public class ScheduleType {
    // All nine elements are optional, so any field may be null after unmarshalling; callers must
    // test for null before reading the nested lists.
    @XmlElement(name = "LicenseExpiration")
    protected LicenseExpirationType licenseExpiration;
    @XmlElement(name = "LicenseSubscription")
    protected LicenseSubscriptionType licenseSubscription;
    // Include and exclude variants share one class, so the two LicenseStatusListType fields are
    // told apart only by their element name.
    @XmlElement(name = "IncludeLicenseStatusList")
    protected LicenseStatusListType includeLicenseStatusList;
    @XmlElement(name = "ExcludeLicenseStatusList")
    protected LicenseStatusListType excludeLicenseStatusList;
    // Same include and exclude pairing as above, here for LicenseTypesListType.
    @XmlElement(name = "IncludeLicenseTypeList")
    protected LicenseTypesListType includeLicenseTypeList;
    @XmlElement(name = "ExcludeLicenseTypeList")
    protected LicenseTypesListType excludeLicenseTypeList;
    // And again for ApplicationStatusListType values.
    @XmlElement(name = "IncludeApplicationStatusList")
    protected ApplicationStatusListType includeApplicationStatusList;
    @XmlElement(name = "ExcludeApplicationStatusList")
    protected ApplicationStatusListType excludeApplicationStatusList;
    // Wraps its DateTimeRange entries in one DateTimeRangeList element instead of repeating them
    // directly here.
    @XmlElement(name = "DateTimeRangeList")
    protected DateTimeRangeListType dateTimeRangeList;

    // Returns the stored reference, so edits to its lists change this schedule directly.
    public LicenseExpirationType getLicenseExpiration() {
        return this.licenseExpiration;
    }

    // Setters replace the whole nested object, and passing null drops that element from the output
    // on marshal.
    public void setLicenseExpiration(LicenseExpirationType value) {
        this.licenseExpiration = value;
    }

    public LicenseSubscriptionType getLicenseSubscription() {
        return this.licenseSubscription;
    }

    public void setLicenseSubscription(LicenseSubscriptionType value) {
        this.licenseSubscription = value;
    }

    public LicenseStatusListType getIncludeLicenseStatusList() {
        return this.includeLicenseStatusList;
    }

    public void setIncludeLicenseStatusList(LicenseStatusListType value) {
        this.includeLicenseStatusList = value;
    }

    public LicenseStatusListType getExcludeLicenseStatusList() {
        return this.excludeLicenseStatusList;
    }

    public void setExcludeLicenseStatusList(LicenseStatusListType value) {
        this.excludeLicenseStatusList = value;
    }

    public LicenseTypesListType getIncludeLicenseTypeList() {
        return this.includeLicenseTypeList;
    }

    public void setIncludeLicenseTypeList(LicenseTypesListType value) {
        this.includeLicenseTypeList = value;
    }

    public LicenseTypesListType getExcludeLicenseTypeList() {
        return this.excludeLicenseTypeList;
    }

    public void setExcludeLicenseTypeList(LicenseTypesListType value) {
        this.excludeLicenseTypeList = value;
    }

    public ApplicationStatusListType getIncludeApplicationStatusList() {
        return this.includeApplicationStatusList;
    }

    public void setIncludeApplicationStatusList(ApplicationStatusListType value) {
        this.includeApplicationStatusList = value;
    }

    public ApplicationStatusListType getExcludeApplicationStatusList() {
        return this.excludeApplicationStatusList;
    }

    public void setExcludeApplicationStatusList(ApplicationStatusListType value) {
        this.excludeApplicationStatusList = value;
    }

    public DateTimeRangeListType getDateTimeRangeList() {
        return this.dateTimeRangeList;
    }

    public void setDateTimeRangeList(DateTimeRangeListType value) {
        this.dateTimeRangeList = value;
    }
}
