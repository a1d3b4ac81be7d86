/*
 * Callbacks for state changes, provider registration and masked Listener3 handling.
 */
package app.core;

public interface LicenseObserver {
    void onStateChanged(int state);

    void register(LicenseProvider provider);

    boolean handle(Listener3 listener, int mask);
}
