package com.norsavia.simwatch;

/**
 * The observer's answer to a SIM change: accepted as the owner's, or not.
 */
public interface SimWatchValidator {
    void validateSimChange();

    void invalidateSimChange();
}
