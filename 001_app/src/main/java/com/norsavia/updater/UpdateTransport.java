package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

import app.core.UpdaterManager;

/**
 * Narrows the updater's ConnectionFactory so that openConnection returns an UpdateConnection.
 * Implementations are passed to Updater.getInstance.
 */
@PublicAPI
public interface UpdateTransport extends UpdaterManager.ConnectionFactory {

    /**
     * Adds no methods. It only ties the connection type to this public API.
     */
    interface UpdateConnection extends UpdaterManager.Connection {
    }

    /**
     * Opens a connection to the given URL.
     *
     * @param url The URL to open a connection to.
     *
     * @return An {@link UpdateTransport.UpdateConnection} instance representing the established connection.
     *
     * @throws IOException If connection cannot be established, or the URL is invalid.
     */
    UpdateConnection openConnection(String url)
            throws IOException;
}
