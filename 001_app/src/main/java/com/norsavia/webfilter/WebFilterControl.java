package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The web filter as the program drives it: on and off, the categories it blocks, and whether the
 * mobile (APN) and Wi-Fi networks are pointed at its local proxy.
 */
@PublicAPI
public interface WebFilterControl {
    void enable(boolean enabled);

    boolean isEnabled();

    void clearCategories();

    void setCategoriesEnabled(UrlCategory... categories);

    void applyApnProxySettings();

    void applyWifiProxySettings();

    void restoreApnProxySettings();

    void restoreWifiProxySettings();
}
