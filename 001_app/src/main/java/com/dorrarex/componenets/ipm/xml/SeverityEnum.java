package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** Values of the SeverityEnum type of the message XML; the XML writes each by its name. */
@XmlType(name = "SeverityEnum")
@XmlEnum
public enum SeverityEnum {
    INFORMATION,
    WARNING,
    CRITICAL;

}
