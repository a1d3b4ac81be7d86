/*
 * Each reporting method builds a JSON body from its arguments and passes it to send with an event
 * name, and a JSONException while building yields false. send reads the cloud server property on
 * every call, posts the body with 15-second connect and read timeouts, and returns true only for
 * HTTP 200. The single instance exists only after the package-private create has run.
 */
package com.norsavia.plugins.impl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppInfo2;

/**
 * The statistics plugin: sends the SDK's statistic events (threats cured, bases updates, phishing,
 * untrusted certificates, root checks, installed applications) to the statistics cloud. The cloud
 * is the server named by the system property "kms.cloud.server" ("host:port"); each event is a POST
 * of a JSON body to /ksn/stat?event=NAME. Every method answers whether the event was sent.
 */
public final class KfpStatisticPluginImpl {
    /**
     * Read on each send, so setting or clearing the property affects the next event without any
     * restart.
     */
    private static final String CLOUD_PROPERTY = "kms.cloud.server";
    /**
     * Milliseconds, applied separately to connecting and to reading the response.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum ThreatCuredType {
        Deleted,
        Quarantined
    }

    /**
     * Null until create runs, because getInstance never creates it.
     */
    private static KfpStatisticPluginImpl instance;

    /** The plugin's instance, made by the plugin manager when it loads; null before. */
    public static synchronized KfpStatisticPluginImpl getInstance() {
        return instance;
    }

    public static KfpStatisticPluginImpl 難經本義() {
        return getInstance();
    }

    /**
     * Calling this twice keeps the first instance. It is synchronized on the class like
     * getInstance, so both see the same value.
     */
    static synchronized void create() {
        if (instance == null) {
            instance = new KfpStatisticPluginImpl();
        }
    }

    private KfpStatisticPluginImpl() {
    }

    /**
     * Sends the time, name and level as given and the cure type by its enum name, so Quarantined
     * becomes "Quarantined". A null type throws NullPointerException, which this catch does not
     * handle.
     */
    public boolean 難經本義(long time, String threatName, int level, ThreatCuredType type) {
        try {
            JSONObject body = new JSONObject();
            body.put("time", time);
            body.put("threat", threatName);
            body.put("level", level);
            body.put("cured", type.name());
            return send("threat_cured", body);
        } catch (JSONException e) {
            return false;
        }
    }

    /** Installed applications (all of them, or one new package). */
    public boolean 難經本義(List<AppInfo2> apps) {
        try {
            JSONArray list = new JSONArray();
            // Each app becomes one object with its package, installer and trusted flag. An empty
            // list still sends a body with an empty apps array.
            for (AppInfo2 app : apps) {
                JSONObject item = new JSONObject();
                item.put("package", app.getPackageName());
                item.put("installer", app.getInstallerPackage());
                item.put("trusted", app.isTrustedInstaller());
                list.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("apps", list);
            return send("apps", body);
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean 難經本義(String name, List data) {
        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("data", new JSONArray(data));
            return send("strings", body);
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean sendBasesUpdatedEvent(long time) {
        return sendTime("bases_updated", time);
    }

    public boolean sendBasesUpdateFailedEvent(long time) {
        return sendTime("bases_update_failed", time);
    }

    public boolean sendPhishingDetectEvent(String url, boolean blocked) {
        try {
            JSONObject body = new JSONObject();
            body.put("url", url);
            body.put("blocked", blocked);
            return send("phishing", body);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Only the number of certificates is sent, not their bytes, and a null array counts as 0.
     * String.valueOf turns a null verdict into "null".
     */
    public boolean reportUntrustedCertificate(String host, String message, Object extendedVerdict, byte[][] certificates) {
        try {
            JSONObject body = new JSONObject();
            body.put("host", host);
            body.put("message", message);
            body.put("verdict", String.valueOf(extendedVerdict));
            body.put("certificates", certificates == null ? 0 : certificates.length);
            return send("untrusted_certificate", body);
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean reportRootCheck(boolean rooted) {
        try {
            JSONObject body = new JSONObject();
            body.put("rooted", rooted);
            return send("root_check", body);
        } catch (JSONException e) {
            return false;
        }
    }

    private boolean sendTime(String event, long time) {
        try {
            JSONObject body = new JSONObject();
            body.put("time", time);
            return send(event, body);
        } catch (JSONException e) {
            return false;
        }
    }

    private static boolean send(String event, JSONObject body) {
        String server = System.getProperty(CLOUD_PROPERTY);
        // With no server configured, nothing is sent and the call reports false without touching
        // the network.
        if (server == null || server.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            // The event name is URL-encoded as the query value, so names such as
            // bases_update_failed pass through unchanged.
            URL url = new URL("http://" + server + "/ksn/stat?event=" + URLEncoder.encode(event, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as sent, and any other code yields false, other 2xx codes
            // included.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs in every outcome, so the connection is released even after a failure once it
            // was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
