package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** What the button of a licence notification does. */
@XmlType(name = "ButtonActionType")
@XmlEnum
public enum ButtonActionType {
    OPEN_CUSTOM_URI,
    OPEN_APPLICATION_PAGE,
    OPEN_PRODUCT_STORE;
}
