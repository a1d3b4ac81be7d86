package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A range of whole numbers (days in the licence rules), both ends included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "NumericRangeType",
        propOrder = {"from", "to"}
)
public class NumericRangeType {
    @XmlElement(name = "From", required = true)
    protected Integer from;
    @XmlElement(name = "To", required = true)
    protected Integer to;

    public Integer getFrom() {
        return this.from;
    }

    public Integer getTo() {
        return this.to;
    }
}
