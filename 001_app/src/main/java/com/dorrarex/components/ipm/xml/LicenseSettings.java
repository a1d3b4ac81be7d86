package com.dorrarex.components.ipm.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The licence rules of a schedule: licence states and types included or excluded, promo rules, and day ranges counted from the licence dates. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseSettings", propOrder = {"included", "excluded", "bbyPromo", "daysToExpiration", "daysAfterExpiration", "daysAfterActivation"})
public class LicenseSettings {
    @XmlElement(name = "Included")
    protected LicenseSettings.Included included;
    @XmlElement(name = "Excluded")
    protected LicenseSettings.Excluded excluded;
    @XmlElement(name = "BBYPromo")
    protected BBYPromo bbyPromo;
    @XmlElement(name = "DaysToExpiration")
    protected List<NumericRange> daysToExpiration;
    @XmlElement(name = "DaysAfterExpiration")
    protected List<NumericRange> daysAfterExpiration;
    @XmlElement(name = "DaysAfterActivation")
    protected List<NumericRange> daysAfterActivation;

    public LicenseSettings.Included getIncluded() {
        return included;
    }

    public LicenseSettings.Excluded getExcluded() {
        return excluded;
    }

    public BBYPromo getBBYPromo() {
        return bbyPromo;
    }

    public List<NumericRange> getDaysToExpiration() {
        if (daysToExpiration == null)
            daysToExpiration = new ArrayList<NumericRange>();
        return daysToExpiration;
    }

    public List<NumericRange> getDaysAfterExpiration() {
        if (daysAfterExpiration == null)
            daysAfterExpiration = new ArrayList<NumericRange>();
        return daysAfterExpiration;
    }

    public List<NumericRange> getDaysAfterActivation() {
        if (daysAfterActivation == null)
            daysAfterActivation = new ArrayList<NumericRange>();
        return daysAfterActivation;
    }

    /** The message shows only for these (an empty list sets no limit). */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"licenseStatus", "licenseType"})
    public static class Included {
        @XmlElement(name = "LicenseStatus")
        protected List<LicenseStatus> licenseStatus;
        @XmlElement(name = "LicenseType")
        protected List<LicenseType> licenseType;

        public List<LicenseStatus> getLicenseStatus() {
            if (licenseStatus == null)
                licenseStatus = new ArrayList<LicenseStatus>();
            return licenseStatus;
        }

        public List<LicenseType> getLicenseType() {
            if (licenseType == null)
                licenseType = new ArrayList<LicenseType>();
            return licenseType;
        }
    }

    /** The message never shows for these. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"licenseStatus", "licenseType"})
    public static class Excluded {
        @XmlElement(name = "LicenseStatus")
        protected List<LicenseStatus> licenseStatus;
        @XmlElement(name = "LicenseType")
        protected List<LicenseType> licenseType;

        public List<LicenseStatus> getLicenseStatus() {
            if (licenseStatus == null)
                licenseStatus = new ArrayList<LicenseStatus>();
            return licenseStatus;
        }

        public List<LicenseType> getLicenseType() {
            if (licenseType == null)
                licenseType = new ArrayList<LicenseType>();
            return licenseType;
        }
    }
}
