/*
 * Read-only outcome of a connection attempt: a status constant, a numeric code and a message.
 */
package app.core;

import com.dorrarex.network.ConnectionConstants;

public interface ConnectionResult {
    int getCode();

    ConnectionConstants getConstants();

    String getMessage();
}
