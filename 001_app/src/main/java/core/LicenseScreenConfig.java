package core;

/**
 * A partner build's settings for the licence panel (LicenseDetailPanel): whether the licence
 * info is shown, whether the licence block is visible, and the status code the panel shows
 * (-2: the panel offers no activation by code).
 */
public interface LicenseScreenConfig {
    boolean isActive();

    boolean isVisible();

    int getTheme();
}
