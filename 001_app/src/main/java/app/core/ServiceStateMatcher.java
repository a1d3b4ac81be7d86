package app.core;

import android.telephony.ServiceState;

/**
 * Waits in CallLogMonitor for a service state; dropped once it matched.
 */
public interface ServiceStateMatcher {
    boolean matches(ServiceState serviceState);
}
