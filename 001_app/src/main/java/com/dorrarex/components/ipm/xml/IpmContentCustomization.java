package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import com.dorrarex.componenets.ipm.xml.GoogleAnalyticsSettingsType;
import com.dorrarex.componenets.ipm.xml.GooglePlaySettingsType;
import com.dorrarex.componenets.ipm.xml.WebSurveySettingsType;

/** The root of a message content's customization file (the newer schema); the Google settings are the older schema's types. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"news", "licenseNotification", "updateContentSettings", "googleAnalyticsSettings", "webSurveySettings", "googlePlaySettings"})
@XmlRootElement(name = "IpmContentCustomization")
public class IpmContentCustomization {
    @XmlElement(name = "News")
    protected NewsType news;
    @XmlElement(name = "LicenseNotification")
    protected LicenseNotification licenseNotification;
    @XmlElement(name = "UpdateContentSettings")
    protected UpdateContentSettingsType updateContentSettings;
    @XmlElement(name = "GoogleAnalyticsSettings")
    protected GoogleAnalyticsSettingsType googleAnalyticsSettings;
    @XmlElement(name = "WebSurveySettings")
    protected WebSurveySettingsType webSurveySettings;
    @XmlElement(name = "GooglePlaySettings")
    protected GooglePlaySettingsType googlePlaySettings;
    @XmlAttribute(name = "Version")
    protected String version;

    public NewsType getNews() {
        return news;
    }

    public LicenseNotification getLicenseNotification() {
        return licenseNotification;
    }

    public UpdateContentSettingsType getUpdateContentSettings() {
        return updateContentSettings;
    }

    public GoogleAnalyticsSettingsType getGoogleAnalyticsSettings() {
        return googleAnalyticsSettings;
    }

    public GooglePlaySettingsType getGooglePlaySettings() {
        return googlePlaySettings;
    }
}
