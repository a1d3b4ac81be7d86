package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import com.dorrarex.componenets.ipm.xml.SeverityEnum;
import javax.xml.datatype.XMLGregorianCalendar;

/** A news message: its content, severity, title and announcement, and its schedule. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewsType", propOrder = {"id", "contentUri", "severity", "title", "announcement", "schedule", "publicationDate", "autoOpenInApplication", "ignoreDisableShowSetting", "disableShowContent"})
public class NewsType {
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "ContentUri")
    protected String contentUri;
    @XmlElement(name = "Severity")
    protected SeverityEnum severity;
    @XmlElement(name = "Title")
    protected String title;
    @XmlElement(name = "Announcement")
    protected String announcement;
    @XmlElement(name = "Schedule")
    protected Schedule schedule;
    @XmlElement(name = "PublicationDate")
    protected XMLGregorianCalendar publicationDate;
    @XmlElement(name = "AutoOpenInApplication")
    protected boolean autoOpenInApplication;
    @XmlElement(name = "IgnoreDisableShowSetting")
    protected boolean ignoreDisableShowSetting;
    @XmlElement(name = "DisableShowContent")
    protected Boolean disableShowContent;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getContentUri() {
        return contentUri;
    }

    public SeverityEnum getSeverity() {
        return severity;
    }

    public String getTitle() {
        return title;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public XMLGregorianCalendar getPublicationDate() {
        return publicationDate;
    }

    public boolean isAutoOpenInApplication() {
        return autoOpenInApplication;
    }

    public boolean isIgnoreDisableShowSetting() {
        return ignoreDisableShowSetting;
    }

    public Boolean isDisableShowContent() {
        return disableShowContent;
    }
}
