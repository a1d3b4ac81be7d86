package app.core;

/**
 * Told the licence details when they change (settings panels register with the licence
 * controller under their settings id).
 */
public interface LicenseDetailsListener {
    void onEvent(LicenseDetails details);
}
