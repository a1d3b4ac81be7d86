/*
 * JAXB binding for a list of ApplicationStatusEnum values, each written as a repeated
 * ApplicationStatus element.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "ApplicationStatusListType",
        propOrder = {"applicationStatus"}
)
public class ApplicationStatusListType {
    @XmlElement(name = "ApplicationStatus", required = true)
    protected List<ApplicationStatusEnum> applicationStatus;

    // Creates the list on first use and returns that same live list; there is no setter, so
    // callers add or remove entries on it directly.
    public List<ApplicationStatusEnum> getApplicationStatus() {
        if (this.applicationStatus == null) {
            this.applicationStatus = new ArrayList();
        }
        return this.applicationStatus;
    }
}
