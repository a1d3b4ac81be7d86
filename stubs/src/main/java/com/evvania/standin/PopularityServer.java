package com.evvania.standin;

import java.io.IOException;

/**
 * Stand-in for the application popularity service of the statistics cloud (which can't be had): a
 * small HTTP server on the loopback address that takes what the popularity statistics send (the
 * libstatistics stand-in's Wlips sessions: POST /stats/popularity?source=N, one line per app) and
 * keeps each line. The program finds it through the system property "kms.cloud.server"
 * ("host:port"). Anything else is answered 404.
 */
public final class PopularityServer extends RecordingServer {
    private static final String PREFIX = "/stats/popularity?source=";

    public PopularityServer() throws IOException {
        super("PopularityServer");
    }

    @Override
    String handle(String[] parts, String requestLine, String body) {
        if (parts.length >= 2 && parts[0].equals("POST") && parts[1].startsWith(PREFIX)) {
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) {
                    keep(line);
                }
            }
            return "200 OK";
        }
        return "404 Not Found";
    }
}
