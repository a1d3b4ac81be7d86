/*
 * JAXB binding for a list of LicenseTypeEnum values, each written as a LicenseType element.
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
        name = "LicenseTypesListType",
        propOrder = {"licenseType"}
)
public class LicenseTypesListType {
    @XmlElement(name = "LicenseType", required = true)
    protected List<LicenseTypeEnum> licenseType;

    // Builds the list on first call and returns the same mutable instance afterward, so it is
    // never null.
    public List<LicenseTypeEnum> getLicenseType() {
        if (this.licenseType == null) {
            this.licenseType = new ArrayList();
        }
        return this.licenseType;
    }
}
