/*
 * Binds a BBYPromo element that groups three repeatable rule kinds. JAXB fills each list field
 * from the repeated child elements, and because there are no setters, the getters are the only way
 * to read or add rules.
 */
package com.dorrarex.components.ipm.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** Promo rules on the licence's parameters. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BBYPromo", propOrder = {"stringParam", "integerParam", "dateParam"})
public class BBYPromo {
    @XmlElement(name = "StringParam")
    protected List<BBYStringParam> stringParam;
    @XmlElement(name = "IntegerParam")
    protected List<BBYIntegerParam> integerParam;
    @XmlElement(name = "DateParam")
    protected List<BBYDateParam> dateParam;

    // Creates the list on the first call and returns the live field, so callers add rules by
    // changing the returned list. An absent StringParam element and an empty list look the same to
    // callers.
    public List<BBYStringParam> getStringParam() {
        if (stringParam == null)
            stringParam = new ArrayList<BBYStringParam>();
        return stringParam;
    }

    // Same lazy pattern: every call after the first returns the same list object.
    public List<BBYIntegerParam> getIntegerParam() {
        if (integerParam == null)
            integerParam = new ArrayList<BBYIntegerParam>();
        return integerParam;
    }

    // Same lazy pattern for date rules; never returns null.
    public List<BBYDateParam> getDateParam() {
        if (dateParam == null)
            dateParam = new ArrayList<BBYDateParam>();
        return dateParam;
    }
}
