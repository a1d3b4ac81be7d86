package com.dorrarex.components.statistics.popularity;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one installed app to the application popularity statistics at once, with the trust
 * verdict the antivirus gave it and how that verdict was reached. The record goes to the
 * statistics cloud (the "kms.cloud.server" setting, "host:port") as the event "wlip": a POST of a
 * JSON body to /ksn/stat?event=wlip; true only when the cloud took it (HTTP 200). Without a cloud
 * nothing is sent.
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
        HttpURLConnection connection = null;
        try {
            JSONObject record = new JSONObject();
            record.put("package", packageInfo.packageName);
            record.put("version", packageInfo.versionCode);
            record.put("apk_md5", hex(apkMd5));
            record.put("dex_md5", hex(dexMd5));
            record.put("verdict", verdict.name());
            record.put("scenario", trustScenario.name());
            connection = (HttpURLConnection) new URL("http://" + server + "/ksn/stat?event=wlip").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(record.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return connection.getResponseCode() == 200;
        } catch (IOException | JSONException e) {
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
