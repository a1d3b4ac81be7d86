/*
 * Root JAXB element IpmContentCustomization that groups news, analytics, web survey and store
 * settings under one document with a Version attribute. Its type is anonymous, so it is reached
 * only through the root element name. Each child is a separate settings object reached through its
 * getter, and propOrder fixes the order News, GoogleAnalyticsSettings, WebSurveySettings,
 * GooglePlaySettings when marshalled.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "",
        propOrder = {"news", "googleAnalyticsSettings", "webSurveySettings", "googlePlaySettings"}
)
@XmlRootElement(name = "IpmContentCustomization")
public class IpmContentCustomization {
    // None of the child elements is required, so any of these fields may be null after
    // unmarshalling and callers must check before use.
    @XmlElement(name = "News")
    protected NewsType news;
    @XmlElement(name = "GoogleAnalyticsSettings")
    protected GoogleAnalyticsSettingsType googleAnalyticsSettings;
    @XmlElement(name = "WebSurveySettings")
    protected WebSurveySettingsType webSurveySettings;
    @XmlElement(name = "GooglePlaySettings")
    protected GooglePlaySettingsType googlePlaySettings;
    // Read from an XML attribute rather than a child element; null when the attribute is absent.
    @XmlAttribute(name = "Version")
    protected String version;

    public NewsType getNews() {
        return this.news;
    }

    public void setNews(NewsType value) {
        this.news = value;
    }

    public GoogleAnalyticsSettingsType getGoogleAnalyticsSettings() {
        return this.googleAnalyticsSettings;
    }

    public void setGoogleAnalyticsSettings(GoogleAnalyticsSettingsType value) {
        this.googleAnalyticsSettings = value;
    }

    public WebSurveySettingsType getWebSurveySettings() {
        return this.webSurveySettings;
    }

    public void setWebSurveySettings(WebSurveySettingsType value) {
        this.webSurveySettings = value;
    }

    public GooglePlaySettingsType getGooglePlaySettings() {
        return this.googlePlaySettings;
    }

    public void setGooglePlaySettings(GooglePlaySettingsType value) {
        this.googlePlaySettings = value;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
