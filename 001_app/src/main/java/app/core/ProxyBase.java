package app.core;

import android.content.Context;

import com.dorrarex.components.webfilter.ProxySettings;

import java.net.InetSocketAddress;

/**
 * What the controllers that point the device's networks at the local proxy share: the proxy to
 * point them at, the proxies they had before (cache), the proxy the local proxy is to go through
 * (address, null for direct connections) and whether the controller has been started.
 */
abstract class ProxyBase {
    protected final Context context;
    protected final ProxyCache cache;
    protected final ProxySettings.ProxyData proxyData;
    protected volatile InetSocketAddress address;
    protected volatile boolean started;

    ProxyBase(Context context, String defaultHost, int defaultPort) {
        this.context = context;
        this.cache = new ProxyCache(context);
        this.proxyData = new ProxySettings.ProxyData(defaultHost, defaultPort);
    }
}
