package com.dorrarex.network;

/** Outcome of a connection attempt, as the connection code reports it. */
public enum ConnectionConstants {
    CONNECTION_OK,
    CONNECTION_HTTP_ERROR,
    CONNECTION_SSL_ERROR,
    CONNECTION_INTERRUPTED
}
