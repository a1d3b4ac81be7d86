package com.dorrarex.kts.gui.settings;

/**
 * Which product this build is. The settings screen (SettingsActivity) uses the tablet layout
 * (kts_settings_fragment_layout), so this build is not the phone product.
 */
public final class ProductFlavor {
    private ProductFlavor() {
    }

    public static boolean isKms() {
        return false;
    }
}
