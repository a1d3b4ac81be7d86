package com.norsavia.secureconnection;

/**
 * How a checked connection picks among the trusted addresses of a host: the first one as it
 * stands, or the first of all that accepts a connection.
 */
public enum ConnectionMode {
    FirstIpOnly,
    AllIps
}
