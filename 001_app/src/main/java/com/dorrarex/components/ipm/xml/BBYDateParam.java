package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import java.math.BigInteger;
import javax.xml.datatype.XMLGregorianCalendar;

/** A promo rule on the licence's dates: the date with this index lies in the range, or (index range) the given date or now lies between the two dates. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BBYDateParam", propOrder = {"paramId", "paramIdRange", "exactDateValueRange", "currentDateValue", "exactDateValue"})
public class BBYDateParam {
    @XmlElement(name = "ParamId")
    protected BigInteger paramId;
    @XmlElement(name = "ParamIdRange")
    protected NumericRange paramIdRange;
    @XmlElement(name = "ExactDateValueRange")
    protected DateTimeRange exactDateValueRange;
    @XmlElement(name = "CurrentDateValue")
    protected Boolean currentDateValue;
    @XmlElement(name = "ExactDateValue")
    protected XMLGregorianCalendar exactDateValue;

    public BigInteger getParamId() {
        return paramId;
    }

    public NumericRange getParamIdRange() {
        return paramIdRange;
    }

    public DateTimeRange getExactDateValueRange() {
        return exactDateValueRange;
    }

    public Boolean isCurrentDateValue() {
        return currentDateValue;
    }

    public XMLGregorianCalendar getExactDateValue() {
        return exactDateValue;
    }
}
