/*
 * Tracks the proxy host and port that apply to the active network and reports changes to an
 * EventCallback2 listener. The constructor takes a first snapshot. The Wi-Fi pair comes from
 * WifiProxyReader, and when a permission check passes, a second pair is read from a settings
 * content URI. setListener then registers a broadcast receiver, which feeds setProxy with the
 * system proxy, and a content observer, which rereads the settings row. Receiver changes are
 * reported only when the active network type is 1, and settings changes only when it is 0. getHost
 * and getPort pick a pair by the same rule.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * 监听 Wi-Fi 与移动网络的代理设置变化，并通知回调
 */
public final class ProxyMonitor {
    private EventCallback2 listener;
    private ConnectivityManager connectivityManager;
    /**
     * Cached active network used by getHost and getPort. It is refreshed only in the constructor,
     * setProxy and the observer, so the getters reflect the network seen at the last refresh.
     */
    private NetworkInfo networkInfo;
    private final Context context;
    /**
     * proxyHost and proxyPort hold the pair from WifiProxyReader or the receiver, while
     * settingsHost and settingsPort hold the settings row. They are volatile because the receiver
     * and observer callbacks write them while other callers read them.
     */
    private volatile String proxyHost, settingsHost;
    private volatile int proxyPort, settingsPort;
    private ProxyChangeObserver settingsObserver;
    private ProxyBroadcastReceiver proxyReceiver;
    /**
     * When false, the settings row is never queried or observed, and the settings pair stays empty
     * with port 0.
     */
    private boolean hasPermission;
    /**
     * Table from which decodeString builds this class's strings. Each string reads a run of
     * entries from a start offset, so changing one entry changes every string whose run covers it.
     */
    private static final byte[] encodedData = new byte[]{49, 24, -54, -40, 12, -1, 0, -9, -2, 17, -11, 13, -13, 11, 5, 13,
            -10, 14, -3, -6, -5, -54, 66, -11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 41, -5, -9, 11, -15, 26, -30, 15, -2,
            17, -12, -14, 15, 0, -11, 5, -7, 12, 13, -10, 14, -3, -6, -5, -54, 64, -9, 15, -70, 73, -14, -3, 3, -59, 37,
            1, -19, 19, -15, 26, -28, 5, -7, 13, -7, -2, 12, -1, 6, -15, 9, 6, -58, -11, 0, 69, -15, 7, -7, 11, -8, 7,
            -1, 11, -74, 52, -2, 17, 0, -9, -4, 13, 1, -68, 65, 2, -13, 1, -1, 13, -17, 15, -2, 1, 5, -9, 2, -2, 2, -2,
            3, 2, -3, 9, 1, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 34, 2,
            -3, 9, 1, 6, -28, 5, -7, 13, -7, -2, -1, 3, 2};
    private static int baseOffset=70;

    /**
     * Builds 38 - secondaryKey characters. The first is 112 - startIdx, and each next one adds
     * encodedData[k], with k starting at extraOffset + 4. For example, secondaryKey 30 yields 8
     * characters from 7 entries. The constructor with high byte 0 maps each byte to a char in
     * 0–255, and intern() makes equal results share one instance.
     */
    private static String decodeString(final int extraOffset,final int startIdx,final int secondaryKey){
        byte[] data=encodedData;
        byte[] chars=new byte[38-secondaryKey];
        int k=extraOffset+4,l=chars.length-1,i=0,seed=112-startIdx;
        if(data==null) {seed+=l; k++;}
        while(true){
            chars[i]=(byte)seed;
            if(i==l) return new String(chars,0).intern();
            i++;
            seed=seed+data[k]; k++;
        }
    }

    private final static Uri proxyUri=Uri.parse(decodeString(baseOffset+5,encodedData[11],encodedData[6]));


    /**
     * The permission flag must be set before the settings read. A failing query or a non-numeric
     * port from readSettings throws out of the constructor.
     */
    public ProxyMonitor(Context context) {
        this.context = context;
        this.hasPermission = this.context.checkCallingOrSelfPermission(decodeString(encodedData[13], encodedData[40], encodedData[68])) == PackageManager.PERMISSION_GRANTED;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(encodedData[6], encodedData[11], encodedData[38]));
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
        this.loadInitialProxy();
        if(this.hasPermission) {
            ContentResolver r = context.getContentResolver();
            this.readSettings(r);
        } else {
            // Keeps settingsHost non-null so the equals call in applyProxy has a receiver.
            this.settingsHost = "";
            this.settingsPort = 0;
        }

    }

    private void registerSettingsObserver() {
        // Registers at most once per instance. Descendant URIs are observed too.
        if(this.hasPermission && this.settingsObserver == null) {
            this.settingsObserver = new ProxyMonitor.ProxyChangeObserver();
            this.context.getContentResolver().registerContentObserver(proxyUri, true, this.settingsObserver);
        }

    }

    private void unregisterProxyReceiver() {
        if(this.proxyReceiver != null) {
            this.context.unregisterReceiver(this.proxyReceiver);
            // Clearing the field stops a second call from unregistering again, which the platform
            // rejects with an exception.
            this.proxyReceiver = null;
        }

    }

    /**
     * Stores the pair, turning a null host into an empty one, and refreshes networkInfo. It
     * reports through applyProxy only on network type 1, and any exception from there is
     * swallowed.
     */
    private void setProxy(String newHost, int newPort) {
        // Compares references, so the update is skipped only when newHost is the same instance as
        // the interned string that isNoProxy matches against.
        if(newHost != decodeString(112,encodedData[58]-1,encodedData[58]-1&93)) {
            this.proxyHost = newHost == null?"":newHost;
            this.proxyPort = newPort;
            this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
            if(this.networkInfo != null && this.networkInfo.getType() == 1) {
                try {
                    this.applyProxy(this.proxyHost, this.proxyPort);
                } catch (Throwable ignore){}
            }
        }
    }

    private void registerProxyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(124, encodedData[40], -encodedData[26]));
        filter.addAction(decodeString(47, encodedData[40], encodedData[83]));
        this.proxyReceiver = new ProxyMonitor.ProxyBroadcastReceiver();
        this.context.registerReceiver(this.proxyReceiver, filter);
    }

    /**
     * Reads the first row only. One column becomes the port, with empty or null text giving 0, and
     * another column becomes the host. With no row, both settings fields keep their previous
     * values.
     */
    private void readSettings(ContentResolver r) {
        Cursor c = r.query(proxyUri, null, null, null, null);
        if(c != null) {
            try {
                if(c.moveToFirst()) {
                    String newPortStr = c.getString(c.getColumnIndex(decodeString(157, encodedData[6], encodedData[149])));
                    this.settingsHost = c.getString(c.getColumnIndex(decodeString(120, encodedData[6], encodedData[6]|33)));
                    if(!TextUtils.isEmpty(newPortStr)) {
                        this.settingsPort = Integer.parseInt(newPortStr);
                    } else {
                        this.settingsPort = 0;
                    }
                }
            } catch (Throwable e) {
                // Closes here because the exception skips the close after the block.
                CursorUtils.closeQuietly(c);
                throw e;
            }
        }
        CursorUtils.closeQuietly(c);
    }

    private void applyProxy(String newHost, int newPort) {
        if(this.listener != null) {
            if(TextUtils.isEmpty(newHost)) {
                this.listener.onEvent("", 0);
            } else {
                if(!isNoProxy(newHost)) {
                    if(!this.settingsHost.equals(this.proxyHost) || this.proxyPort != this.settingsPort) {
                        this.listener.onEvent(newHost, newPort);
                    }

                }
            }
        }
    }

    /**
     * True only for a non-empty string equal to one string built by decodeString. Null and empty
     * strings return false.
     */
    public static boolean isNoProxy(String proxy) {
        return !TextUtils.isEmpty(proxy) && decodeString(112,encodedData[58]-1,encodedData[58]-1&93).equals(proxy);
    }

    /**
     * Starts from an empty host and port 0, then tries the Wi-Fi configuration. It falls back to
     * getProxyConfig when that returns null or throws, and the exception is logged.
     */
    private void loadInitialProxy() {
        this.proxyHost = "";
        this.proxyPort = 0;
        WifiProxyReader.ProxyConfig config = null;
        try {
            config = WifiProxyReader.getWifiProxy(this.context);
        } catch (Exception e) {
            DebugLog2.logException(e);
        }

        if(config == null) {
            config = WifiProxyReader.getProxyConfig(this.context);
        }

        if(config != null) {
            this.proxyHost = config.getHost();
            this.proxyPort = config.getPort();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.unregisterProxyReceiver();
        } finally {
            super.finalize();
        }
    }

    public int getPort() {
        // Network type 1 gives the receiver pair's port, type 0 gives the settings port, and any
        // other type or no network gives 0.
        return this.networkInfo == null?0:(this.networkInfo.getType() == 1?this.proxyPort:(this.networkInfo.getType() == 0?this.settingsPort:0));
    }

    public String getHost() {
        return this.networkInfo == null?"":(this.networkInfo.getType() == 1?this.proxyHost:(this.networkInfo.getType() == 0?this.settingsHost:""));
    }

    /**
     * Monitoring starts here, not in the constructor. The receiver is registered on every call,
     * while the observer is registered only once.
     */
    public void setListener(EventCallback2 listener) {
        this.listener = listener;
        this.registerProxyReceiver();
        this.registerSettingsObserver();
    }

    class ProxyBroadcastReceiver extends BroadcastReceiver {  //代理广播接收器
        private String host,port;

        private static final byte[] encodedActionBytes =  new byte[]{51,51,-104,58,14,2,-2,-64,68,4,-1,11,3,-47,41,6,3,15,-8,16,-1,-4,-3,-52,61,7,8,-13,11,8,-68,53,4,19,-9,8,1,-62,36,4,-1 ,11,3,8,-26,7,-5,15,-5,0,14,2,-2,-64,68,4,-1,11,3,-39,33,5,4};
        private static int offset=172;

        private ProxyBroadcastReceiver() {}

        /**
         * Builds extraS*20 + 14 characters. The first is 104 - Key*7, and each next adds data[k] -
         * 2. Since k is incremented before use, the first delta comes from data[50 - startIndex];
         * extraS 1 gives 34 characters. The result is not interned, so callers intern it.
         */
        private static String decodeString(final int extraS,final int startIndex,final int Key){
            byte[] data= encodedActionBytes;

            byte[] chars=new byte[extraS*20+14];
            int k=49-startIndex,l=chars.length-1,i=0,seed=104-Key*7;
            if(data==null) seed=seed+l-2;
            while(true){
                chars[i]=(byte)seed;
                if(i==l) return  new String(chars,0);
                i++;k++;
                seed+= data[k]-2;
            }
        }



        @Override
        @SuppressLint(value = "NewApi")
        public void onReceive(Context context, Intent intent) {
            // Handles only intents whose action equals this built string. Other actions delivered
            // through the filter do nothing.
            if(decodeString(encodedActionBytes[36],encodedActionBytes[60],encodedActionBytes[36]).intern().equals(intent.getAction())) {
                // From API 14 the proxy comes from two system properties, and older releases use
                // the android.net.Proxy getters.
                if(Build.VERSION.SDK_INT >= 14) {

                    host = System.getProperty(decodeString(encodedActionBytes[49],encodedActionBytes[49]|46,encodedActionBytes[49]).intern());
                    port = System.getProperty(decodeString(encodedActionBytes[49],encodedActionBytes[49],encodedActionBytes[49]).intern());
                    // A missing or empty port property means port 0, while a non-numeric one makes
                    // parseInt throw out of onReceive.
                    if(!TextUtils.isEmpty(port)) {
                        int iPort = Integer.parseInt(port);
                        ProxyMonitor.this.setProxy(host, iPort);
                    } else {
                        ProxyMonitor.this.setProxy(host, 0);
                    }
                } else {
                    host = Proxy.getHost(context);
                    int xport = Proxy.getPort(context);
                    ProxyMonitor.this.setProxy(host, xport);
                }

            }
        }
    }

    final class ProxyChangeObserver extends ContentObserver {
        private ProxyChangeObserver() {
            // With a null Handler, onChange runs on the delivering thread instead of being posted
            // to a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Self-triggered changes are ignored. Otherwise the row is reread only with
            // permission, and it is reported only on network type 0, with exceptions from
            // applyProxy swallowed.
            if(!selfChange) {
                ContentResolver r;
                if(ProxyMonitor.this.hasPermission) {
                    ProxyMonitor.this.networkInfo = ProxyMonitor.this.connectivityManager.getActiveNetworkInfo();
                    r = ProxyMonitor.this.context.getContentResolver();
                    ProxyMonitor.this.readSettings(r);
                    if(ProxyMonitor.this.networkInfo != null && ProxyMonitor.this.networkInfo.getType() == 0) {
                        try {
                            ProxyMonitor.this.applyProxy(ProxyMonitor.this.settingsHost, ProxyMonitor.this.settingsPort);
                        } catch (Throwable ignore) {}
                    }

                }
            }
        }
    }
}
