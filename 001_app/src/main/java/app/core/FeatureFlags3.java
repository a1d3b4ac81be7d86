/*
 * A read-only view of five boolean state flags for one feature.
 */
package app.core;

public interface FeatureFlags3 {

    boolean isActive();

    boolean isRegistered();

    boolean isVisible();

    boolean isLocked();

    boolean isDirty();
}
