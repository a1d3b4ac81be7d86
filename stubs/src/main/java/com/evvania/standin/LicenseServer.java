package com.evvania.standin;

import java.io.IOException;

/**
 * Stand-in for the licence (activation) server, which can't be had: a small HTTP server on the
 * loopback address that refuses every request. The program is to find it through the system
 * property "kms.license.server" ("host:port").
 *
 * Every request is kept as "METHOD target body" and answered 403 Forbidden: no code activates, no
 * licence or ticket is ever issued.
 */
public final class LicenseServer extends RecordingServer {

    public LicenseServer() throws IOException {
        super("LicenseServer");
    }

    @Override
    String handle(String[] parts, String requestLine, String body) {
        keep((parts.length >= 2 ? parts[0] + " " + parts[1] : requestLine) + " " + body);
        return "403 Forbidden";
    }
}
