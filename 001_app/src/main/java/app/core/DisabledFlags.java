/*
 * Feature flags with isLocked and isRegistered off; the other three stay true, inherited from
 * EnabledFlags.
 */
package app.core;

public class DisabledFlags extends EnabledFlags {
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }
}
