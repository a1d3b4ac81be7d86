/*
 * Converts between XML string values and Calendar objects for JAXB, delegating both directions to
 * DateHelper.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Calendar;

import o.DateHelper;

public class Adapter1 extends XmlAdapter<String, Calendar> {
    public Calendar unmarshal(String str) {
        return DateHelper.parse(str);
    }

    public String marshal(Calendar calendar) {
        // Null passes through as null without calling DateHelper.format.
        if (calendar == null) {
            return null;
        }
        return DateHelper.format(calendar);
    }
}
