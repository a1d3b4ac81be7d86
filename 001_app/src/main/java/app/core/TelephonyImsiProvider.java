/*
 * Adapts TelephonyManager to SimWatchImsiProvider, giving the subscriber id as is and folding the
 * SIM state into four states.
 */
package app.core;

import android.telephony.TelephonyManager;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/**
 * Reads the SIM card's subscriber id and state from the telephony service.
 */
public class TelephonyImsiProvider implements SimWatchImsiProvider {
    private final TelephonyManager telephonyManager;

    public TelephonyImsiProvider(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public String getImsi() {
        // Without the phone-state permission, getSubscriberId throws SecurityException. This then
        // returns null, the same as when there is no id.
        try {
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public State getState() {
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                return State.Ready;
            case TelephonyManager.SIM_STATE_ABSENT:
                return State.Absent;
            // PIN, PUK and network lock all count as Locked. Every other state, such as not ready,
            // falls to Unknown.
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return State.Locked;
            default:
                return State.Unknown;
        }
    }
}
