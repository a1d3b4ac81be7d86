/*
 * JAXB binding for survey settings: a required Id, a PerformAfterPurchaseSurvey flag and an
 * optional survey address, written in that order.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebSurveySettingsType",
        propOrder = {"id", "performAfterPurchaseSurvey", "surveyUrl"}
)
public class WebSurveySettingsType {
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Primitive boolean, so an absent element leaves it false.
    @XmlElement(name = "PerformAfterPurchaseSurvey")
    protected boolean performAfterPurchaseSurvey;
    // Typed anyURI in the schema yet stored as a String; it is null when SurveyUrl is absent.
    @XmlElement(name = "SurveyUrl")
    @XmlSchemaType(name = "anyURI")
    protected String surveyUrl;

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isPerformAfterPurchaseSurvey() {
        return this.performAfterPurchaseSurvey;
    }

    public void setPerformAfterPurchaseSurvey(boolean value) {
        this.performAfterPurchaseSurvey = value;
    }

    // Returns the raw text unchanged, so callers parse it as a URL themselves if needed.
    public String getSurveyUrl() {
        return this.surveyUrl;
    }

    public void setSurveyUrl(String value) {
        this.surveyUrl = value;
    }
}
