package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/** A range of dates and times, both ends included. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeRange", propOrder = {"from", "to"})
public class DateTimeRange {
    @XmlElement(name = "From")
    protected XMLGregorianCalendar from;
    @XmlElement(name = "To")
    protected XMLGregorianCalendar to;

    public XMLGregorianCalendar getFrom() {
        return from;
    }

    public XMLGregorianCalendar getTo() {
        return to;
    }
}
