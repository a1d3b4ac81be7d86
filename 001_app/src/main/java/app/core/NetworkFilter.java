/*
 * Serves proxy requests by offering each one to registered handlers in the order they were added,
 * stopping at the first handler that returns 1. CONNECT requests get 2 without any handler seeing
 * them. enable and disable start and stop a ProxyListener built around this filter and, under that
 * listener's lock, set the paused flag that isEnabled returns. Port and address come from the
 * shared ProxySettings, and the system Wi-Fi and connectivity managers are looked up by service
 * names built in decodeString.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class NetworkFilter implements ProxyRequestFilter {
    private static final byte[] decodeKey = {37, 113, -47, -75, -11, 2, 1, 10, 3, -16, 12, -12, 14, -10, -4, 15, 4, -2};
    private static int mask = 103;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * The synchronized LinkedHashSet keeps insertion order, ignores a handler added twice, and
     * synchronizes single add and remove calls.
     */
    private final Set<RequestHandler2> handlers;
    private final ProxyListener monitor;
    private final ProxySettings proxySettings;
    private EventListener2 config;
    /**
     * Volatile, so isEnabled sees the value written under the monitor lock from another thread
     * without taking that lock. It is true after enable and false after disable.
     */
    private volatile boolean paused;

    public NetworkFilter(Context context, EventListener2 resolver) {
        // A null context fails before any field is assigned.
        if (context == null) {
            throw new IllegalArgumentException();
        } else {
            this.config = resolver;
            this.proxySettings = ProxySettings.getInstance(context);
            this.handlers = Collections.synchronizedSet(new LinkedHashSet<>());
            this.monitor = new ProxyListener(this);
            String service = decodeString(decodeKey[6], decodeKey[6] - 1, decodeKey[6]).intern();
            this.wifiManager = (WifiManager) context.getSystemService(service);
            service = decodeString(decodeKey[6] - 1, decodeKey[6], decodeKey[6] - 1).intern();
            this.connectivityManager = (ConnectivityManager) context.getSystemService(service);
        }
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int off, int index, int constant) {
        int mask = constant * 20 + 99;
        // The result length is 12 minus 8 times off, and reading starts at table index 15 minus 11
        // times index. For example, off 1 gives 4 bytes.
        int len = 12 - off * 8;
        byte[] bytes = decodeKey;
        int idx = 0;
        int i = 15 - index * 11;
        byte[] buf = new byte[len];
        int last = len - 1;
        if (bytes == null) {
            int start = i;
            i++;
            mask = start + -mask + 1;
        }

        while (true) {
            buf[idx] = (byte) mask;
            // idx is compared before it is incremented, so exactly len bytes are written before
            // returning.
            if (idx++ == last) {
                return new String(buf, 0);
            }

            byte b = bytes[i];
            i++;
            // Each next byte is the previous value minus the table entry plus 1, cut to eight bits
            // when stored.
            mask = mask + -b + 1;
        }
    }

    @Override
    public int getPort() {
        return this.proxySettings.getPort2();
    }

    @Override
    public EventListener2 getResolver() {
        return this.config;
    }

    public void disable() {
        // Locking on the listener makes the running check and the stop one step with respect to
        // enable.
        synchronized (this.monitor) {
            if (this.monitor.isRunning()) {
                this.monitor.stop(true);
            }

            this.paused = false;
        }
    }

    public void removeHandler(RequestHandler2 handler) {
        // Null handlers are ignored silently, as in addHandler.
        if (handler != null) {
            this.handlers.remove(handler);
        }
    }

    public boolean isEnabled() {
        return paused;
    }

    @Override
    public int serve(Request request, OutputStream output) {
        if (request.getMethod().equals(Request.Method.CONNECT)) {
            return 2;
        }

        // With no handlers the result is 2. Each handler overwrites status, so when none returns 1
        // the last handler's value wins; for example, handlers returning 0 then 3 give 3.
        int status = 2;
        for (RequestHandler2 handler : this.handlers) {
            status = handler.serve(request, output);
            if (status == 1) {
                break;
            }
        }
        return status;
    }

    public void enable() {
        synchronized (this.monitor) {
            // Starting only when not running lets enable be called repeatedly without restarting
            // the listener.
            if (!this.monitor.isRunning()) {
                this.monitor.start();
            }

            this.paused = true;
        }
    }

    public void addHandler(RequestHandler2 handler) {
        if (handler != null) {
            this.handlers.add(handler);
        }
    }

    @Override
    public InetSocketAddress getAddress() {
        return this.proxySettings.getProxyAddress();
    }
}
