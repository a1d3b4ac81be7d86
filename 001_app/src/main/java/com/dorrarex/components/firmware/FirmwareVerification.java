package com.dorrarex.components.firmware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the firmware reputation service about a device model's build. The service is reached at
 * the cloud's address (the "kms.cloud.server" setting, "host:port"): GET /firmware?model=..&build=..
 * answers "good" or "bad", and on a second line the build offered as update. Unset, unreachable or
 * any other answer: Unknown.
 */
public final class FirmwareVerification {
    private static final int TIMEOUT_MS = 10000;

    public Result verify(String model, String incremental) {
        String server = System.getProperty("kms.cloud.server");
        if (server == null || server.isEmpty()) {
            return new Result(Verdict.Unknown, null);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + server + "/firmware?model="
                    + URLEncoder.encode(String.valueOf(model), "UTF-8") + "&build="
                    + URLEncoder.encode(String.valueOf(incremental), "UTF-8")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != 200) {
                return new Result(Verdict.Unknown, null);
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String verdict = in.readLine();
                String update = in.readLine();
                if ("good".equals(verdict)) {
                    return new Result(Verdict.Good, update);
                }
                if ("bad".equals(verdict)) {
                    return new Result(Verdict.Bad, update);
                }
                return new Result(Verdict.Unknown, null);
            }
        } catch (IOException e) {
            return new Result(Verdict.Unknown, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
