package com.dorrarex.kts.antitheft;

/**
 * The portal could not be reached, or answered that it is under maintenance.
 */
public class ConnectionProblemException extends Exception {
    private final boolean serviceUnderMaintenance;

    public ConnectionProblemException(String message) {
        this(message, false);
    }

    public ConnectionProblemException(String message, boolean serviceUnderMaintenance) {
        super(message);
        this.serviceUnderMaintenance = serviceUnderMaintenance;
    }

    public boolean isServiceUnderMaintenance() {
        return serviceUnderMaintenance;
    }
}
