/*
 * A read-only view of a protection option: its display label and whether it is on.
 */
package app.core;

public interface ProtectionSetting {
    String getLabel();

    boolean isEnabled();
}
