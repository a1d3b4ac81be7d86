package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import java.math.BigInteger;

/** A promo rule: the licence's number parameter with this index lies in the range. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BBYIntegerParam", propOrder = {"paramId", "value"})
public class BBYIntegerParam {
    @XmlElement(name = "ParamId")
    protected BigInteger paramId;
    @XmlElement(name = "Value")
    protected NumericRange value;

    public BigInteger getParamId() {
        return paramId;
    }

    public NumericRange getValue() {
        return value;
    }
}
