/*
 * Accepts or rejects a telephony ServiceState.
 */
package app.core;

import android.telephony.ServiceState;

public interface ServiceStateFilter {
    public boolean accept(ServiceState serviceState);
}
