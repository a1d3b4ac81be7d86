package com.dorrarex.components.ipm.xml;

import com.dorrarex.componenets.ipm.xml.NumericRangeType;

import javax.xml.bind.annotation.XmlType;

/** A range of whole numbers, both ends included: the older schema's NumericRangeType. */
@XmlType(name = "NumericRange")
public class NumericRange extends NumericRangeType {
}
