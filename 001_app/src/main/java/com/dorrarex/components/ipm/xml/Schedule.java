package com.dorrarex.components.ipm.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** When a message shows: licence rules, program states included or excluded, and date-time ranges. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Schedule", propOrder = {"licenseSettings", "included", "excluded", "dateTimeRange"})
public class Schedule {
    @XmlElement(name = "LicenseSettings")
    protected LicenseSettings licenseSettings;
    @XmlElement(name = "Included")
    protected Schedule.Included included;
    @XmlElement(name = "Excluded")
    protected Schedule.Excluded excluded;
    @XmlElement(name = "DateTimeRange")
    protected List<DateTimeRange> dateTimeRange;

    public LicenseSettings getLicenseSettings() {
        return licenseSettings;
    }

    public Schedule.Included getIncluded() {
        return included;
    }

    public Schedule.Excluded getExcluded() {
        return excluded;
    }

    public List<DateTimeRange> getDateTimeRange() {
        if (dateTimeRange == null)
            dateTimeRange = new ArrayList<DateTimeRange>();
        return dateTimeRange;
    }

    /** The message shows only in one of these program states. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"applicationStatus"})
    public static class Included {
        @XmlElement(name = "ApplicationStatus")
        protected List<ApplicationStatus> applicationStatus;

        public List<ApplicationStatus> getApplicationStatus() {
            if (applicationStatus == null)
                applicationStatus = new ArrayList<ApplicationStatus>();
            return applicationStatus;
        }
    }

    /** The message never shows in these program states. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"applicationStatus"})
    public static class Excluded {
        @XmlElement(name = "ApplicationStatus")
        protected List<ApplicationStatus> applicationStatus;

        public List<ApplicationStatus> getApplicationStatus() {
            if (applicationStatus == null)
                applicationStatus = new ArrayList<ApplicationStatus>();
            return applicationStatus;
        }
    }
}
