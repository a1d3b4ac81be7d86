/*
 * A single callback through which a listener receives LicenseDetails for each event delivered to
 * it.
 */
package app.core;

public interface Listener3
{
    void onEvent(final LicenseDetails details);
}
