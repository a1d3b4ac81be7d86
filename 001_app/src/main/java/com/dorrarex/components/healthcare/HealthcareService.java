package com.dorrarex.components.healthcare;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the SDK status service whether a newer SDK build is offered for this device and app. The
 * service is reached at the cloud's address (the "kms.cloud.server" setting, "host:port"):
 * GET /healthcare?... answers with up to three lines: "update" or "current", the version offered
 * and where to get it. Unset, unreachable or any other answer: NoInfo.
 */
public final class HealthcareService {
    private static final int TIMEOUT_MS = 10000;
    private String url;
    private String version;

    /**
     * Sends what identifies the build and device and returns the service's verdict. locator is
     * the native handle of the service locator the SDK's cloud requests go through.
     */
    public HealthcareStatusType 難經本義(String sdkVersion, String product, String model, String firmware,
                                        String appVersion, int locator) {
        String server = System.getProperty("kms.cloud.server");
        if (server == null || server.isEmpty()) {
            return HealthcareStatusType.NoInfo;
        }
        HttpURLConnection connection = null;
        try {
            String query = "sdk=" + enc(sdkVersion) + "&product=" + enc(product) + "&model=" + enc(model)
                    + "&firmware=" + enc(firmware) + "&app=" + enc(appVersion);
            connection = (HttpURLConnection) new URL("http://" + server + "/healthcare?" + query).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != 200) {
                return HealthcareStatusType.NoInfo;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String status = in.readLine();
                version = in.readLine();
                url = in.readLine();
                if ("update".equals(status)) {
                    return HealthcareStatusType.UpdateAvailable;
                }
                if ("current".equals(status)) {
                    return HealthcareStatusType.NoNeedToUpdate;
                }
                return HealthcareStatusType.NoInfo;
            }
        } catch (IOException e) {
            return HealthcareStatusType.NoInfo;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Where to get the offered build, from the last answer. */
    public String 難經本義() {
        return url;
    }

    /** The offered version, from the last answer. */
    public String 僅輸入原文() {
        return version;
    }
}
