/*
 * Abstract base whose five FeatureFlags3 checks all return true; subclasses override single
 * checks, as DisabledFlags does for two of them.
 */
package app.core;

public abstract class EnabledFlags implements FeatureFlags3 {
    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isRegistered() {
        return true;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
