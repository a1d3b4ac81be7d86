package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.net.URL;

import app.core.HttpUpdateConnection;

/**
 * Provides an HTTP transport for connecting to the update servers.
 */
@PublicAPI
public class HttpTransport implements UpdateTransport {

    /**
     * Opens a connection to the given URL.
     *
     * @param url The URL to open a connection to.
     *
     * @return An {@link UpdateTransport.UpdateConnection} instance representing the established connection.
     *
     * @throws IOException If connection cannot be established, or the URL is invalid.
     */
    @Override
    public UpdateConnection openConnection(String url)
            throws IOException {
        // An invalid url makes new URL throw MalformedURLException, a subclass of IOException,
        // which matches the declared throws clause.
        return new HttpUpdateConnection(new URL(url));
    }
}
