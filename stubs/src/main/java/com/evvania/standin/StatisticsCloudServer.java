package com.evvania.standin;

import java.io.IOException;

/**
 * Stand-in for the statistics cloud (which can't be had): a small HTTP server on the loopback
 * address that takes what the program's statistics plugin (KfpStatisticPluginImpl) sends and keeps
 * it. The program finds it through the system property "kms.cloud.server" ("host:port").
 *
 * POST /ksn/stat?event=NAME with a JSON body is kept as "NAME body" and answered 200; anything else
 * is answered 404.
 */
public final class StatisticsCloudServer extends RecordingServer {
    private static final String PREFIX = "/ksn/stat?event=";

    public StatisticsCloudServer() throws IOException {
        super("StatisticsCloudServer");
    }

    @Override
    String handle(String[] parts, String requestLine, String body) {
        if (parts.length >= 2 && parts[0].equals("POST") && parts[1].startsWith(PREFIX)) {
            keep(parts[1].substring(PREFIX.length()) + " " + body);
            return "200 OK";
        }
        return "404 Not Found";
    }
}
