package com.norsavia.antivirus;

/**
 * Told the outcome of BasesStorage.updateBases: event 3 with the engine's result (0 success).
 */
public interface BasesUpdateListener {
    void onEvent(int event, int result);
}
