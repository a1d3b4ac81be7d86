/*
 * JAXB binding for subscription timing conditions: two lists of NumericRangeType for days to
 * expiration and days after expiration, written in that order.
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
        name = "LicenseSubscriptionType",
        propOrder = {"daysToExpiration", "daysAfterExpiration"}
)
public class LicenseSubscriptionType {
    @XmlElement(name = "DaysToExpiration")
    protected List<NumericRangeType> daysToExpiration;
    @XmlElement(name = "DaysAfterExpiration")
    protected List<NumericRangeType> daysAfterExpiration;

    // Both getters create the list lazily and hand back the live instance; callers add ranges to
    // it directly because there are no setters, and a missing element leaves the list empty.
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
}
