/*
 * Immutable holder for one HTTP response: status code, body bytes, headers, whether it came from
 * cache, and its expiry time.
 */
package app.core;

import java.util.Map;

public class NetworkResult {
    public final Map<String, String> headers;
    public final byte[] body;
    public final int statusCode;
    public final boolean fromCache;
    public final long expiryTime;

    public NetworkResult(int statusCode, byte[] body, Map<String, String> headers, boolean fromCache, long expiryTime) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.fromCache = fromCache;
        this.expiryTime = expiryTime;
    }

    /**
     * Shorthand for a fresh response: status 200, not from cache, expiry 0.
     */
    public NetworkResult(byte[] body, Map<String, String> headers) {
        this(200, body, headers,false, 0);
    }
}
