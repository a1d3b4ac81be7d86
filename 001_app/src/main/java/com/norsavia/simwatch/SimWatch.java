package com.norsavia.simwatch;

/**
 * Watches the SIM card: from start until stop, a change of the card is reported to the
 * SimWatchObserver.
 */
public interface SimWatch {
    void start();

    void stop();
}
