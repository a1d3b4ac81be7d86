/*
 * Declares the anti-phishing settings contract: reading the mode and URL-check state, changing
 * mode, enablement and detection notification, saving settings, and formatting a set of URL
 * categories as text.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.antiphishing.AntiPhishingMode;

import java.util.Set;

public interface AntiPhishingSettings extends KisaComponentCallbacks {
    String getCategoriesText(Set<UrlCategory> categories);

    AntiPhishingMode getMode();

    @Override
    boolean isActive();

    boolean isUrlCheckEnabled();

    void saveSettings();

    void setEnabled(boolean enabled);

    void setMode(AntiPhishingMode mode);

    void setNotifyOnDetection(boolean notify);
}
