package com.dorrarex.kts.antitheft;

/**
 * The portal could not be reached, or answered that it is under maintenance.
 */
public class ConnectionProblemException extends Exception {
    private final boolean serviceUnderMaintenance;

    /** What went wrong with the connection (the message of the exception). */
    public enum ConnectionProblemType { NO_CONNECTION, WRONG_TIME }

    public ConnectionProblemException() {
        this((String) null);
    }

    public ConnectionProblemException(ConnectionProblemType type) {
        this(type.name());
    }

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
