package com.norsavia.simwatch.generic;

/**
 * The subscriber id (IMSI) of the SIM card in the device, and the card's state.
 */
public interface SimWatchImsiProvider {
    enum State {
        Unknown,
        Absent,
        Locked,
        Ready
    }

    /**
     * The IMSI, or null while there is none to read.
     */
    String getImsi();

    State getState();
}
