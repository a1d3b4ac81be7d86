package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Calendar;

/**
 * A span of time between two dates, converted to and from their text form through Adapter1.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "DateTimeRangeType",
        propOrder = {"from", "to"}
)
public class DateTimeRangeType {
    @XmlElement(name = "From", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar from;
    @XmlElement(name = "To", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar to;
}
