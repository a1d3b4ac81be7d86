/*
 * FeatureFlags3 implementation answering false to all five checks; it implements the interface
 * directly instead of extending EnabledFlags.
 */
package app.core;

public class NoFeatures implements FeatureFlags3 {
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
