/*
 * JAXB binding for license timing conditions held as three lists of NumericRangeType: days to
 * expiration, days after expiration and days after activation. Each element may repeat, and
 * propOrder writes all DaysToExpiration entries first, then DaysAfterExpiration, then
 * DaysAfterActivation.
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
        name = "LicenseExpirationType",
        propOrder = {"daysToExpiration", "daysAfterExpiration", "daysAfterActivation"}
)
public class LicenseExpirationType {
    @XmlElement(name = "DaysToExpiration")
    protected List<NumericRangeType> daysToExpiration;
    @XmlElement(name = "DaysAfterExpiration")
    protected List<NumericRangeType> daysAfterExpiration;
    @XmlElement(name = "DaysAfterActivation")
    protected List<NumericRangeType> daysAfterActivation;

    // Each getter creates its list on first call and returns the live list; with no setters,
    // callers fill these lists in place, and an absent element yields an empty list rather than
    // null.
    public List<NumericRangeType> getDaysToExpiration() {
        if (this.daysToExpiration == null) {
            this.daysToExpiration = new ArrayList();
        }

        return this.daysToExpiration;
    }

    public List<NumericRangeType> getDaysAfterExpiration() {
        if (this.daysAfterExpiration == null) {
            this.daysAfterExpiration = new ArrayList();
        }

        return this.daysAfterExpiration;
    }

    public List<NumericRangeType> getDaysAfterActivation() {
        if (this.daysAfterActivation == null) {
            this.daysAfterActivation = new ArrayList();
        }

        return this.daysAfterActivation;
    }
}
