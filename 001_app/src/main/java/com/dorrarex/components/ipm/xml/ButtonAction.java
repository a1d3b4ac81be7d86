package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** What a notification button opens: a link, a page of the program or a product in the store. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ButtonAction", propOrder = {"type", "customUri", "applicationPage", "googlePlaySKU"})
public class ButtonAction {
    @XmlElement(name = "Type")
    protected ButtonActionType type;
    @XmlElement(name = "CustomUri")
    protected String customUri;
    @XmlElement(name = "ApplicationPage")
    protected String applicationPage;
    @XmlElement(name = "GooglePlaySKU")
    protected String googlePlaySKU;

    public ButtonActionType getType() {
        return type;
    }

    public String getCustomUri() {
        return customUri;
    }

    public String getApplicationPage() {
        return applicationPage;
    }

    public String getGooglePlaySKU() {
        return googlePlaySKU;
    }
}
