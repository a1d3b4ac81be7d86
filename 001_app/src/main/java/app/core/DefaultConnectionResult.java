/*
 * Immutable ConnectionResult built by RequestTask; it keeps the OkHttp Response only to answer
 * getCode.
 */
package app.core;

import com.dorrarex.network.ConnectionConstants;
import com.squareup.okhttp.Response;

final class DefaultConnectionResult implements ConnectionResult {
    private final ConnectionConstants constants;
    private final String message;
    private final Response response;

    DefaultConnectionResult(ConnectionConstants constants, String message, Response response2) {
        this.constants = constants;
        this.message = message;
        this.response = response2;
    }

    @Override
    public ConnectionConstants getConstants() {
        return this.constants;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public int getCode() {
        Response httpResponse = this.response;
        // With no response, as when the call threw, getCode returns 0 rather than an HTTP status.
        if (httpResponse != null) {
            return httpResponse.code();
        }
        return 0;
    }
}
