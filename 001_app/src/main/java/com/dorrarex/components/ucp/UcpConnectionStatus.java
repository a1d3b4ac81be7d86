package com.dorrarex.components.ucp;

/**
 * Connection state of the portal client, as the native client reports it by number
 * (UcpConnectClient.getStatus / onConnectionStatusChanged). The constant name is what
 * UcpPreferences stores.
 */
public enum UcpConnectionStatus {
    Unregistered(0),
    Connected(1),
    /** An account is registered but the client is not connected to the portal. */
    Registered(2);

    private final int code;

    UcpConnectionStatus(int code) {
        this.code = code;
    }

    public static UcpConnectionStatus valueOf(int code) {
        for (UcpConnectionStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return Unregistered;
    }
}
