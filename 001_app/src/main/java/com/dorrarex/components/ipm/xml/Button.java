package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The button of a licence notification. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Button", propOrder = {"name", "buttonAction"})
public class Button {
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "ButtonAction")
    protected ButtonAction buttonAction;

    public String getName() {
        return name;
    }

    public ButtonAction getButtonAction() {
        return buttonAction;
    }
}
