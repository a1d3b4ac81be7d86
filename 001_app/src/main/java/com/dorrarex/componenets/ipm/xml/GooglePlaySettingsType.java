/*
 * JAXB binding for store settings: an Id plus optional product ids for buying and renewing,
 * serialized in that order by propOrder.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "GooglePlaySettingsType",
        propOrder = {"id", "buyGooglePlayProductId", "renewGooglePlayProductId"}
)
public class GooglePlaySettingsType {
    // Only Id is marked required; the two product id fields stay null when their elements are
    // absent.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "BuyGooglePlayProductId")
    protected String buyGooglePlayProductId;
    @XmlElement(name = "RenewGooglePlayProductId")
    protected String renewGooglePlayProductId;

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    // Returns the stored value as is, possibly null; no default is substituted.
    public String getBuyGooglePlayProductId() {
        return this.buyGooglePlayProductId;
    }

    public void setBuyGooglePlayProductId(String value) {
        this.buyGooglePlayProductId = value;
    }

    public String getRenewGooglePlayProductId() {
        return this.renewGooglePlayProductId;
    }

    public void setRenewGooglePlayProductId(String value) {
        this.renewGooglePlayProductId = value;
    }
}
