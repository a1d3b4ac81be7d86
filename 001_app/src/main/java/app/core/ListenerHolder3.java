/*
 * Lets callers register and unregister Listener3 callbacks, and read the current LicenseQuery
 * state.
 */
package app.core;

public interface ListenerHolder3
{
    void addListener(final Listener3 listener);
    
    LicenseQuery getState();
    
    void removeListener(final Listener3 listener);
}
