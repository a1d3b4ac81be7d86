package com.norsavia.simwatch;

/**
 * Told when another SIM card is in the device than the one seen before.
 */
public interface SimWatchObserver {
    void validateSimChange(SimWatchValidator validator);
}
