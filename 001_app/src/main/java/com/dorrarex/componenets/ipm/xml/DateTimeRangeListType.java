/*
 * JAXB binding holding zero or more DateTimeRange elements as a list of DateTimeRangeType.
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
        name = "DateTimeRangeListType",
        propOrder = {"dateTimeRange"}
)
public class DateTimeRangeListType {
    @XmlElement(name = "DateTimeRange")
    protected List<DateTimeRangeType> dateTimeRange;

    // Lazily creates and returns the backing list, which callers change in place since no setter
    // exists; it is never null once this has been called.
    public List<DateTimeRangeType> getDateTimeRange() {
        if (this.dateTimeRange == null) {
            this.dateTimeRange = new ArrayList();
        }
        return this.dateTimeRange;
    }
}
