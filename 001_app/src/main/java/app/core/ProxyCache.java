package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrarex.components.webfilter.ProxySettings;

/**
 * The proxies the networks had before the web filter pointed them at its local proxy, kept in the
 * application's preferences so that they can be given back (one entry per network SSID, and
 * entries under fixed keys for the system-wide proxy).
 */
class ProxyCache {
    private static final String PREFERENCES = "proxy_cache";
    private static final String HOST = ".host";
    private static final String PORT = ".port";

    private final SharedPreferences preferences;

    ProxyCache(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The proxy kept under the key, EMPTY when none is. */
    ProxySettings.ProxyData getProxy(String key) {
        ProxySettings.ProxyData data = getNetworkProxy(key);
        return data == null ? ProxySettings.ProxyData.EMPTY : data;
    }

    /** The proxy the network had, null when none is kept for it. */
    ProxySettings.ProxyData getNetworkProxy(String ssid) {
        if (!preferences.contains(ssid + HOST)) {
            return null;
        }
        return new ProxySettings.ProxyData(preferences.getString(ssid + HOST, ""), preferences.getInt(ssid + PORT, 0));
    }

    /** Keeps the proxy under the key; the change is written when the returned editor is applied. */
    SharedPreferences.Editor updateEntry(String key, String host, int port) {
        return preferences.edit().putString(key + HOST, host).putInt(key + PORT, port);
    }

    SharedPreferences.Editor removeEntry(String key) {
        return preferences.edit().remove(key + HOST).remove(key + PORT);
    }
}
