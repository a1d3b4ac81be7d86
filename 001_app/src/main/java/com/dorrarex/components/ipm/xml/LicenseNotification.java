package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import com.dorrarex.componenets.ipm.xml.SeverityEnum;

/** A licence notification: notification and issue texts, its content, a button, and its schedule. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseNotification", propOrder = {"id", "contentUri", "severity", "notificationTitle", "notificationText", "issueMessage", "button", "schedule", "disableShowContent"})
public class LicenseNotification {
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "ContentUri")
    protected String contentUri;
    @XmlElement(name = "Severity")
    protected SeverityEnum severity;
    @XmlElement(name = "NotificationTitle")
    protected String notificationTitle;
    @XmlElement(name = "NotificationText")
    protected String notificationText;
    @XmlElement(name = "IssueMessage")
    protected String issueMessage;
    @XmlElement(name = "Button")
    protected Button button;
    @XmlElement(name = "Schedule")
    protected Schedule schedule;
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

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getIssueMessage() {
        return issueMessage;
    }

    public Button getButton() {
        return button;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public Boolean isDisableShowContent() {
        return disableShowContent;
    }
}
