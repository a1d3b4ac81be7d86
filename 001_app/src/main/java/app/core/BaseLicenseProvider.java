package app.core;

/**
 * Licence info that no licence ticket stands behind (defaults, the legacy key store): it has no
 * ticket entry.
 */
public abstract class BaseLicenseProvider implements LicenseDetails.LicenseInfo2 {
    @Override
    public BookConfig getEntry() {
        return null;
    }
}
