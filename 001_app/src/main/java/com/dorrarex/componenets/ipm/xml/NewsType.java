/*
 * JAXB binding for a single news item: its id, content link, severity, title, announcement text, a
 * ScheduleType describing when it applies, a publication timestamp and two display flags. Fields
 * are accessed directly by JAXB and serialized in the propOrder sequence, so reordering that list
 * changes the XML element order. The nested schedule leads into the ScheduleType tree of license
 * and date conditions.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "NewsType",
        propOrder = {"id", "contentUri", "severity", "title", "announcement", "schedule", "publicationDate", "autoOpenInApplication", "ignoreDisableShowSetting"}
)
public class NewsType {
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Declared as anyURI in the schema but held as a plain String, so no URI parsing or checking
    // happens on this field.
    @XmlElement(name = "ContentUri", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String contentUri;
    @XmlElement(name = "Severity", required = true)
    protected SeverityEnum severity;
    @XmlElement(name = "Title", required = true)
    protected String title;
    @XmlElement(name = "Announcement", required = true)
    protected String announcement;
    @XmlElement(name = "Schedule", required = true)
    protected ScheduleType schedule;
    // Mapped to xsd dateTime and kept as XMLGregorianCalendar, which keeps any timezone given in
    // the XML text.
    @XmlElement(name = "PublicationDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar publicationDate;
    // Both flags are primitive booleans, so a missing element reads as false.
    @XmlElement(name = "AutoOpenInApplication")
    protected boolean autoOpenInApplication;
    @XmlElement(name = "IgnoreDisableShowSetting")
    protected boolean ignoreDisableShowSetting;

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getContentUri() {
        return this.contentUri;
    }

    public void setContentUri(String value) {
        this.contentUri = value;
    }

    // Null until set or read from a Severity element.
    public SeverityEnum getSeverity() {
        return this.severity;
    }

    public void setSeverity(SeverityEnum value) {
        this.severity = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getAnnouncement() {
        return this.announcement;
    }

    public void setAnnouncement(String value) {
        this.announcement = value;
    }

    // Returns the stored schedule object itself, so changes made to it affect this news item.
    public ScheduleType getSchedule() {
        return this.schedule;
    }

    public void setSchedule(ScheduleType value) {
        this.schedule = value;
    }

    public XMLGregorianCalendar getPublicationDate() {
        return this.publicationDate;
    }

    public void setPublicationDate(XMLGregorianCalendar value) {
        this.publicationDate = value;
    }

    public boolean isAutoOpenInApplication() {
        return this.autoOpenInApplication;
    }

    public void setAutoOpenInApplication(boolean value) {
        this.autoOpenInApplication = value;
    }

    public boolean isIgnoreDisableShowSetting() {
        return this.ignoreDisableShowSetting;
    }

    public void setIgnoreDisableShowSetting(boolean value) {
        this.ignoreDisableShowSetting = value;
    }
}
