package com.dorrarex.components.statistics.popularity;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reports one installed app to the application popularity statistics at once, with the trust
 * verdict the antivirus gave it and how that verdict was reached. The record goes to the cloud
 * (the "kms.cloud.server" setting, "host:port") at /stats/wlip; true only when the cloud took it
 * (HTTP 200). Without a cloud nothing is sent.
 */
public final class Wlip {
    private static final int TIMEOUT_MS = 10000;
    /** The native handle of the service locator the SDK's cloud requests go through. */
    private final int locator;

    public Wlip(int locator) {
        this.locator = locator;
    }

    public boolean 難經本義(Context context, PackageInfo packageInfo, byte[] apkMd5, byte[] dexMd5,
                         WlipVerdict verdict, WlipTrustScenario trustScenario) {
        String server = System.getProperty("kms.cloud.server");
        if (server == null || server.isEmpty()) {
            return false;
        }
        String record = "package " + packageInfo.packageName + "\nversion " + packageInfo.versionCode
                + "\nmd5 " + hex(apkMd5) + " " + hex(dexMd5) + "\nverdict " + verdict + "\nscenario " + trustScenario
                + "\nlocator " + locator + "\n";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + server + "/stats/wlip").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
