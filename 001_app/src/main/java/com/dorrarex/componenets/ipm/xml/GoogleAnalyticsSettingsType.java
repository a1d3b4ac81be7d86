/*
 * JAXB binding for analytics settings: a required Id string and a SendApplicationStatistics flag,
 * written in that order.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "GoogleAnalyticsSettingsType",
        propOrder = {"id", "sendApplicationStatistics"}
)
public class GoogleAnalyticsSettingsType {
    // Plain string with no default; it is null until set or read from an Id element.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Primitive boolean, so it is false when the element is absent from the input.
    @XmlElement(name = "SendApplicationStatistics")
    protected boolean sendApplicationStatistics;

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isSendApplicationStatistics() {
        return this.sendApplicationStatistics;
    }

    public void setSendApplicationStatistics(boolean value) {
        this.sendApplicationStatistics = value;
    }
}
