/*
 * JAXB binding for a list of LicenseStatusEnum values, each written as a LicenseStatus element.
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
        name = "LicenseStatusListType",
        propOrder = {"licenseStatus"}
)
public class LicenseStatusListType {
    @XmlElement(name = "LicenseStatus", required = true)
    protected List<LicenseStatusEnum> licenseStatus;

    // Never returns null: the list is created on first access and then edited in place by callers.
    public List<LicenseStatusEnum> getLicenseStatus() {
        if (this.licenseStatus == null) {
            this.licenseStatus = new ArrayList();
        }
        return this.licenseStatus;
    }
}
