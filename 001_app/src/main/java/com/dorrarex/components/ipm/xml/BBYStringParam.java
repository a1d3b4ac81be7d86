package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import java.math.BigInteger;

/** A promo rule: the licence's string parameter with this index has this value. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BBYStringParam", propOrder = {"paramId", "value"})
public class BBYStringParam {
    @XmlElement(name = "ParamId")
    protected BigInteger paramId;
    @XmlElement(name = "Value")
    protected String value;

    public BigInteger getParamId() {
        return paramId;
    }

    public String getValue() {
        return value;
    }
}
