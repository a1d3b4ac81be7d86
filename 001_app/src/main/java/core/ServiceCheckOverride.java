package core;

/**
 * Lets a test build skip the Play services availability check (isGooglePlayServicesAvailable
 * then answers 0). Off: the check runs.
 */
final class ServiceCheckOverride {
    static final boolean ENABLED = false;

    private ServiceCheckOverride() {
    }
}
