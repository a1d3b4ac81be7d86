package com.dorrarex.components.webfilter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;

import app.core.EventCallback2;
import app.core.ProxyMonitor;
import app.core.WifiProxyController;

/**
 * The proxy state the web filter works with: the local port its proxy listens on, the hosts the
 * Wi-Fi and mobile networks are to be pointed at while filtering is on, whether they are pointed
 * there now, and the proxy the device used before (watched through ProxyMonitor), through which
 * the local proxy then sends its requests.
 */
public class ProxySettings implements EventCallback2 {

    /** Port the local proxy listens on unless the caller gives one. */
    public static final int DEFAULT_PORT = 3128;

    private static ProxySettings instance;

    private final Context context;
    private final ProxyMonitor monitor;
    private volatile ProxyData upstream = ProxyData.EMPTY;
    private final int port = DEFAULT_PORT;
    private String wifiHost;
    private int wifiPort;
    private String mobileHost;
    private WifiProxyController wifiController;
    private volatile boolean wifiActive;
    private volatile boolean mobileActive;

    private ProxySettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.monitor = new ProxyMonitor(this.context);
        onEvent(monitor.getHost(), monitor.getPort());
        monitor.setListener(this);
    }

    public static synchronized ProxySettings getInstance(Context context) {
        if (instance == null) {
            instance = new ProxySettings(context);
        }
        return instance;
    }

    /** The shared settings with the hosts the two networks are pointed at and the Wi-Fi port (null keeps them). */
    public static synchronized ProxySettings getInstance(Context context, String wifiHost, int wifiPort,
                                                         String mobileHost, int mobilePort) {
        ProxySettings settings = getInstance(context);
        if (wifiHost != null) {
            settings.wifiHost = wifiHost;
            settings.wifiPort = wifiPort;
        }
        if (mobileHost != null) {
            settings.mobileHost = mobileHost;
        }
        return settings;
    }

    /** Port of the local proxy. */
    public int getPort2() {
        return port;
    }

    /** The proxy the local proxy connects through, or null to connect to servers directly. */
    public InetSocketAddress getProxyAddress() {
        ProxyData data = upstream;
        if (data == null || TextUtils.isEmpty(data.getHost()) || data.getPort() <= 0) {
            return null;
        }
        return new InetSocketAddress(data.getHost(), data.getPort());
    }

    /** A change of the device's proxy: one that is not the local proxy becomes the upstream one. */
    @Override
    public void onEvent(String address, int port) {
        if (TextUtils.isEmpty(address)) {
            upstream = ProxyData.EMPTY;
        } else if (!(ProxyData.LOCAL.getHost().equals(address) && port == this.port)) {
            upstream = new ProxyData(address, port);
        }
    }

    public void setWifiHost(String host) {
        this.wifiHost = host;
        this.wifiPort = port;
    }

    public void setMobileHost(String host) {
        this.mobileHost = host;
    }

    /** Points the saved Wi-Fi networks at the filter's proxy. */
    public synchronized void resetWifi() {
        wifiActive = wifiHost != null;
        if (wifiActive) {
            if (wifiController == null) {
                wifiController = new WifiProxyController(context, wifiHost, wifiPort);
            }
            wifiController.enableProxy();
        }
    }

    /** Points the mobile network at the filter's proxy. */
    public void resetMobile() {
        mobileActive = mobileHost != null;
    }

    /** Gives the Wi-Fi networks their own proxy back, also those an earlier process pointed (kept in its cache). */
    public synchronized void refreshWifi() {
        wifiActive = false;
        if (wifiController == null && wifiHost != null) {
            wifiController = new WifiProxyController(context, wifiHost, wifiPort);
        }
        if (wifiController != null) {
            wifiController.resetProxy();
        }
    }

    /** Gives the mobile network its own proxy back. */
    public void refresh() {
        mobileActive = false;
    }

    public boolean isWifiActive() {
        return wifiActive;
    }

    public boolean isMobileActive() {
        return mobileActive;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A proxy host and port. */
    public static class ProxyData {
        public static final ProxyData EMPTY = new ProxyData("", 0);
        public static final ProxyData LOCAL = new ProxyData("127.0.0.1", DEFAULT_PORT);

        private final String host;
        private final int port;

        public ProxyData(String host, int port) {
            this.host = host == null ? "" : host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public boolean isEmpty() {
            return host.length() == 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ProxyData)) return false;
            ProxyData data = (ProxyData) other;
            return port == data.port && host.equals(data.host);
        }

        @Override
        public int hashCode() {
            return host.hashCode() * 31 + port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }
}
