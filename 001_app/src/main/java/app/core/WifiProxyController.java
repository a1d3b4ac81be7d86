/*
 * Keeps the proxy of saved Wi-Fi networks pointed at proxyData by writing hidden WifiConfiguration
 * fields through reflection, with field, setting and action names produced by decode. enableProxy
 * watches Settings.System, copies an existing system proxy into the cache and address, then runs
 * handleNetworkChange. That patches and reconnects the current network and registers
 * ConnectivityChangeReceiver, so later connectivity broadcasts repeat it through
 * ConnectivityCheckTask. applyProxyState drops the observer and receiver and rewrites each saved
 * network from its cached entry, turning Wi-Fi on briefly or waiting for WifiConnectedReceiver.
 * proxyApplied, the receivers and the inherited cache and address are shared by these paths.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.components.webfilter.ProxySettings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * context, cache, proxyData, address and started come from ProxyBase; every update or removal on
 * cache is followed by apply().
 */
public class WifiProxyController extends ProxyBase {

    // encoded string table read by decode(int, int, int)
    private static final byte[] ENCODED = {76, 8, -127, 29, 10, -5, 12, -1, 0, -9, -2, 17, -11, 13, -13,
            11, 5, -3, 5, -3, -27, 34, -3, 1, -11, 13, 2, -11, -4, 14, 12, -1, 0, -9, -2, 17, -37, 44, 0, -4, -32, 34,
            -3, 9, 1, -13, 12, -8, -36, 39, -45, 44, -1, -8, 3, -2, 14, -3, -17, 19, -11, 6, -1, 13, -10, 14, -3, -6,
            -5, -54, 64, -9, 15, -70, 53, 12, -1, 0, -64, 21, 12, -1, 0, -9, -2, 17, -11, 13, -13, 11, 5, 6, -28, 5, -7,
            13, -7, -2, 12, 0, -4, -32, 34, -3, 9, 1, 54, -60, 7, 83, -84, -6, 2, 5, 13, -10, 14, -3, -6, -5, -54, 64,
            -9, 15, -70, 73, -14, -3, 3, -59, 37, 1, -19, 19, -15, 26, -28, 5, -7, 13, -7, -2, -37, 39, 4, 1, -14, -3,
            3, -10, 9, 12, 0, -4, -17, 17, -1, 3, 2, -13, 12, -8, -40, -27, 85, -14, -3, 3, -10, 9, 12, 0, -4, -17, 17,
            2, -3, 9, 1, -87, -21, 11, 9, -16, -14, -3, 3, 29, 34, 17, -11, 6, -1, -34, 29, 10, 1, -15, 9, -9, 13, -29,
            31, 3, 2, -14, -3, 3, -10, 9, 12, 0, -4, -17, 17, 2, -3, 9, 1, 2, -3, 9, 1, -38, 18, 15, 0, -11, 5, -7, 12,
            37, -11, 12, 3, 0, -13, -2, 17, -84, 87, -14, -3, 3, -73, 78, -9, 15, 3, -8, 3, -7, -49, -26};
    private static int marker = 116;

    /**
     * Non-null exactly while registered; reconnectWifi unregisters it, so broadcasts caused by its
     * own disconnect and reconnect do not reach it.
     */
    private ConnectivityChangeReceiver connectivityReceiver;
    /**
     * Set only while applyProxyState(false) waits for Wi-Fi to connect before rewriting saved
     * networks; enableProxy cancels that wait.
     */
    private WifiConnectedReceiver connectedReceiver;
    /**
     * Registered once by enableProxy and removed by applyProxyState.
     */
    private ContentObserver settingsObserver;
    /**
     * Gates syncProxyFromSettings; set when the connectivity receiver is registered or a
     * Settings.System row matches, cleared when handleNetworkChange finds no saved configuration
     * for an active network or fails.
     */
    private boolean proxyApplied = false;

    public WifiProxyController(Context context, String defaultHost, int defaultPort) {
        super(context, defaultHost, defaultPort);
    }

    /**
     * The null check turns repeated calls into no-ops; Context.unregisterReceiver throws for a
     * receiver that is not registered.
     */
    private void unregisterConnectedReceiver() {
        if (connectedReceiver != null) {
            context.unregisterReceiver(connectedReceiver);
            connectedReceiver = null;
        }
    }

    /**
     * WifiConnectedReceiver acts only on an intent whose action equals its own decoded string, and
     * only once the NetworkInfo extra reports CONNECTED.
     */
    private void registerConnectedReceiver() {
        connectedReceiver = new WifiConnectedReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(decode(ENCODED[135], 110, 61));
        context.registerReceiver(connectedReceiver, filter);
    }

    /**
     * Restores each saved network whose SSID has cached proxy data: the data is applied,
     * updateNetwork stores it, and the first changed network matching the current SSID is
     * reconnected after saveConfiguration so the change reaches the live link.
     */
    private void updateSavedNetworks() {
        final WifiManager wifiManager =
                (WifiManager) context.getSystemService(decode(ENCODED[23], 180, ENCODED[109]));

        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        WifiConfiguration currentConfiguration = null;

        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                try {
                    final ProxySettings.ProxyData data = cache.getNetworkProxy(configuration.SSID);
                    if (data != null) {
                        if (applyProxyToConfiguration(configuration, data)) {
                            wifiManager.updateNetwork(configuration);
                            if (currentConfiguration == null && connectionInfo != null &&
                                    sameSsid(configuration.SSID, connectionInfo.getSSID())) {
                                currentConfiguration = configuration;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one network is printed and the loop goes on with the next.
                    e.printStackTrace();
                }
            }
            wifiManager.saveConfiguration();
        }
        if (currentConfiguration != null) {
            reconnectWifi(wifiManager, currentConfiguration);
        }
    }

    /**
     * Registering also marks the proxy as applied; a call while already registered does nothing.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            final IntentFilter filter = new IntentFilter();
            final int length = ENCODED[21] - 1;
            final int offset = -ENCODED[129];
            filter.addAction(decode(length, offset, offset + 2));
            connectivityReceiver = new ConnectivityChangeReceiver();
            context.registerReceiver(connectivityReceiver, filter);
            proxyApplied = true;
        }
    }

    /**
     * Re-applies proxyData to the saved configuration of the current Wi-Fi network. The receiver
     * is registered before any change so later connectivity broadcasts call back here;
     * reconnectWifi unregisters it, hence the second registerConnectivityReceiver after the
     * reconnect.
     */
    final synchronized void handleNetworkChange() {
        final WifiManager wifiManager =
                (WifiManager) context.getSystemService(decode(ENCODED[23], 180, ENCODED[109]));
        final byte length = ENCODED[43];
        final byte offset = ENCODED[26];
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(
                decode(length, offset, offset | 0x3d))).getActiveNetworkInfo();
        final WifiConfiguration configuration = findCurrentConfiguration(wifiManager);
        try {
            registerConnectivityReceiver();
            // No saved entry matches the current SSID: with some active network, for example a
            // non-Wi-Fi one, the proxy is marked not applied; with no active network the flag is
            // left as it is.
            if (configuration == null) {
                if (activeNetworkInfo != null) {
                    proxyApplied = false;
                }
                return;
            }
            if (applyProxyToConfiguration(configuration, proxyData)) {
                // updateNetwork returns -1 on failure; that is only logged and the reconnect still
                // follows.
                if (wifiManager.updateNetwork(configuration) == -1) {
                    Log.e(getClass().getSimpleName(),
                            decode(ENCODED[79], 227, ENCODED[130]) + configuration.toString());
                }
                if (isWifiConnected(activeNetworkInfo)) {
                    reconnectWifi(wifiManager, configuration);
                    registerConnectivityReceiver();
                }
            }
        } catch (Exception e) {
            // Any reflection or system error clears the applied state and stops listening for
            // connectivity changes.
            proxyApplied = false;
            unregisterConnectivityReceiver();
            e.printStackTrace();
        } finally {
            // saveConfiguration runs on every path, including the early return for a missing
            // configuration.
            wifiManager.saveConfiguration();
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Returns the first saved configuration whose SSID matches the current connection by sameSsid;
     * null when there is no connection info, no saved list or no match.
     */
    private static WifiConfiguration findCurrentConfiguration(WifiManager wifiManager) {
        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return null;
        }
        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        for (WifiConfiguration configuration : configurations) {
            if (sameSsid(configuration.SSID, connectionInfo.getSSID())) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * Does nothing unless proxyApplied is set. Otherwise reads the system proxy host and port,
     * overwrites them with preferredData when they exist and differ, and returns the values found
     * before any write, or EMPTY when nothing was read.
     */
    @SuppressWarnings({"deprecation"})
    private ProxySettings.ProxyData syncProxyFromSettings(ContentResolver resolver,
                                                          ProxySettings.ProxyData
                                                                  preferredData) {
        ProxySettings.ProxyData data = null;
        if (proxyApplied) {
            try {
                final String proxy = android.provider.Settings.
                        System.getString(resolver, decode(ENCODED[6], 201, ENCODED[109]));
                // A host with a missing or non-numeric port makes parseInt throw; that is
                // swallowed and leaves data null, so such settings are neither returned nor
                // overwritten.
                if (proxy != null) {
                    data = new ProxySettings.ProxyData(proxy,
                            Integer.parseInt(android.provider.Settings.System.
                                    getString(resolver, decode(ENCODED[15], 142, ENCODED[109]))));
                }
            } catch (Exception ignored) {
            }
            // Equal values mean the settings already hold the preferred proxy, so nothing is
            // written.
            if (data != null && !data.equals(preferredData)) {
                android.provider.Settings.System.putString(resolver,
                        decode(ENCODED[6], 201, ENCODED[109]), preferredData.getHost());
                android.provider.Settings.System.putString(resolver,
                        decode(ENCODED[15], 142, ENCODED[109]),
                        String.valueOf(preferredData.getPort()));
            }
        }
        return data == null ? ProxySettings.ProxyData.EMPTY : data;
    }

    /**
     * getDeclaredField searches cls itself only, so inherited fields are not found.
     */
    private Object readFieldValue(Class<?> cls, String name, Object instance)
            throws IllegalAccessException, NoSuchFieldException {
        return readFieldValue(cls.getDeclaredField(name), instance);
    }

    private Object readFieldValue(Field field, Object instance)
            throws IllegalAccessException {
        // Hidden fields must be made accessible before get; for a static field the instance
        // argument is ignored.
        field.setAccessible(true);
        return field.get(instance);
    }

    /**
     * Output has length + 3 bytes starting at value + 36; each further byte adds ENCODED[position]
     * to the previous one, position starting at offset + 4, so decode(ENCODED[6], 201,
     * ENCODED[109]) takes its steps from ENCODED[205] on. Interning gives callers one shared
     * instance per distinct string.
     */
    private static String decode(int length, int offset, int value) {
        int index = 0;
        int position = offset + 4;
        int current = value + 36;
        final int size = length + 3;
        final byte[] data = ENCODED;
        final byte[] out = new byte[size];
        final int last = size - 1;
        if (data == null) {
            current += position;
            position++;
        }
        while (true) {
            out[index] = (byte) current;
            if (index == last) {
                return new String(out, 0).intern();
            }
            index++;
            current += data[position];
            position++;
        }
    }

    /**
     * Any row matching the decoded selection marks the proxy as applied, and an existing system
     * proxy is cached under the decoded key. Afterwards address is set from whatever that key
     * holds, even when the query failed.
     */
    private void loadProxySettings(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            final byte firstColumn = ENCODED[8];
            final byte secondColumn = ENCODED[23];
            final byte selectionKey = ENCODED[59];
            cursor = resolver.query(Settings.System.CONTENT_URI,
                    new String[]{
                            decode(firstColumn, firstColumn, -ENCODED[129]),
                            decode(secondColumn, secondColumn | 0x28, ENCODED[125] + 1),
                            decode(ENCODED[26], 176, ENCODED[109] - 1)},
                    decode(selectionKey, selectionKey | 0x88, ENCODED[125] + 1),
                    null, null);
            if (cursor.moveToFirst()) {
                proxyApplied = true;
                final ProxySettings.ProxyData data =
                        syncProxyFromSettings(resolver, proxyData);
                if (!data.isEmpty()) {
                    // Keeps a system proxy equal to the LOCAL host out of the cached entry.
                    if (!data.getHost().equals(ProxySettings.ProxyData.LOCAL.getHost())) {
                        cache.updateEntry(decode(ENCODED[6], 201, ENCODED[109]), data.getHost(),
                                data.getPort()).apply();
                    }
                }
            }
        } catch (Exception ignored) {
            //ignored
        } finally {
            // Reached on success and on failure; a query failure, including a null cursor, is
            // ignored and the cache lookup below still runs.
            CursorUtils.closeQuietly(cursor);
        }
        final ProxySettings.ProxyData data = cache.getProxy(decode(ENCODED[6], 201, ENCODED[109]));
        if (!data.isEmpty()) {
            address = new InetSocketAddress(data.getHost(), data.getPort());
        }
    }

    /**
     * Drops the connectivity receiver and disconnects. On API 17 or later it tries a WifiManager
     * method found by reflection, taking the configuration and a parameter whose class name is
     * WifiManager's name plus a decoded suffix, passing null for it. If the lookup or call fails,
     * or on older releases, plain reconnect() is used.
     */
    private void reconnectWifi(WifiManager wifiManager, WifiConfiguration configuration) {
        unregisterConnectivityReceiver();
        wifiManager.disconnect();

        boolean invoked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                final byte length = ENCODED[144];
                final byte offset = ENCODED[135];
                final Method method = WifiManager.class.getMethod(decode(length, offset, offset | 0x25),
                        WifiConfiguration.class,
                        Class.forName(WifiManager.class.getName() + decode(ENCODED[6], 183, ENCODED[8])));
                method.invoke(wifiManager, configuration, null);
                invoked = true;
            } catch (Throwable e) {
                //ignored
            }
        }
        if (!invoked) {
            wifiManager.reconnect();
        }
    }

    /**
     * False for null info; connecting counts, and only TYPE_WIFI networks qualify.
     */
    public static boolean isWifiConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnectedOrConnecting() &&
                networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Writes proxyData into the configuration's hidden proxy mode and proxy object and reports
     * whether anything changed. On API 19 and below the mode field sits on WifiConfiguration and
     * the proxy object is read from another of its fields; on API 20 both sit under a holder
     * field; later the proxy field lies on the holder itself.
     */
    private boolean applyProxyToConfiguration(WifiConfiguration configuration,
                                              ProxySettings.ProxyData proxyData)
            throws IllegalAccessException, InstantiationException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final Object modeHolder;
        final Field proxyModeField;
        final Object proxyHolder;
        final Field proxyField;

        boolean isChanged = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            modeHolder = configuration;
            proxyModeField = WifiConfiguration.class.
                    getDeclaredField(decode(ENCODED[4], 215, ENCODED[0]));
            proxyHolder = readFieldValue(configuration.getClass(),
                    decode(ENCODED[15], ENCODED[13], ENCODED[125] - 1), configuration);
            //noinspection ConstantConditions
            proxyField = proxyHolder.getClass()
                    .getDeclaredField(decode(ENCODED[108], -ENCODED[40], ENCODED[125]));
        } else {
            final Field holderField = WifiConfiguration.class
                    .getDeclaredField(decode(ENCODED[13], ENCODED[37], ENCODED[125]));
            holderField.setAccessible(true);
            modeHolder = holderField.get(configuration);
            proxyModeField = modeHolder.getClass()
                    .getDeclaredField(decode(ENCODED[4], 215, ENCODED[0]));
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                proxyHolder = readFieldValue(modeHolder.getClass(),
                        decode(ENCODED[15], ENCODED[13], ENCODED[125] - 1), modeHolder);
                //noinspection ConstantConditions
                proxyField = proxyHolder.getClass()
                        .getDeclaredField(decode(ENCODED[108], -ENCODED[40], ENCODED[125]));
            } else {
                proxyHolder = modeHolder;
                final byte length = ENCODED[61];
                final int offset = length | 0x58;
                proxyField = proxyHolder.getClass()
                        .getDeclaredField(decode(length, offset, offset & 0x1e5));
            }
        }
        proxyModeField.setAccessible(true);
        // An empty host selects the first constant of the mode field's enum type and any other
        // host the second; the mode is written only if it differs.
        final int proxyFlag = TextUtils.isEmpty(proxyData.getHost()) ? 0 : 1;

        final Object oldProxyState = proxyModeField.get(modeHolder);
        //noinspection ConstantConditions
        final Object newProxyState = proxyModeField.getType().
                getEnumConstants()[proxyFlag];
        final Object currentProxy = readFieldValue(proxyField, proxyHolder);
        if (!newProxyState.equals(oldProxyState)) {
            proxyModeField.set(modeHolder, newProxyState);
            isChanged = true;
        }
        // Clearing the proxy also removes the network's cache entry, dropping its recorded earlier
        // proxy.
        if (proxyFlag == 0) {
            proxyField.set(proxyHolder, null);
            cache.removeEntry(configuration.SSID).apply();
        } else {
            // With no proxy object yet, one is built through its (String, int, String) constructor
            // with an empty third argument, and the cache records an empty host and port 0 as the
            // network's earlier proxy.
            if (currentProxy == null) {
                final Constructor constructor =
                        proxyField.getType().getConstructor(String.class,
                                int.class, String.class);
                proxyField.set(proxyHolder, constructor.newInstance(
                        proxyData.getHost(), proxyData.getPort(), ""));
                cache.updateEntry(configuration.SSID, "", 0).apply();
                isChanged = true;
            } else {
                final byte hostKey = ENCODED[26];
                final Field proxyHostField = currentProxy.getClass().
                        getDeclaredField(decode(hostKey, hostKey | 0x88, ENCODED[125]));
                final Field proxyPortField = currentProxy.getClass().
                        getDeclaredField(decode(ENCODED[26], 197, ENCODED[125]));

                proxyHostField.setAccessible(true);
                proxyPortField.setAccessible(true);

                final String oldHost = (String) readFieldValue(proxyHostField, currentProxy);
                final int oldPort = (Integer) readFieldValue(proxyPortField, currentProxy);
                // Host and port are written only when either differs; if both already equal
                // proxyData's, isChanged keeps the value set by the mode step.
                if (!oldHost.equals(proxyData.getHost()) || oldPort != proxyData.getPort()) {
                    proxyHostField.set(currentProxy, proxyData.getHost());
                    proxyPortField.set(currentProxy, proxyData.getPort());
                    isChanged = true;
                }
                // The old values are cached for the SSID and become address unless the old host is
                // the LOCAL host, so the LOCAL host never replaces the recorded entry.
                if (!oldHost.equals(ProxySettings.ProxyData.LOCAL.getHost())) {
                    cache.updateEntry(configuration.SSID, oldHost, oldPort).apply();
                    address = new InetSocketAddress(oldHost, oldPort);
                }
            }
        }
        return isChanged;
    }

    /**
     * Removes every match of a decoded regular expression from both SSIDs before comparing; a null
     * first SSID never matches, and a null second one matches nothing.
     */
    private static boolean sameSsid(String ssid1, String ssid2) {
        if (ssid1 != null) {
            final byte length = ENCODED[61];
            ssid1 = ssid1.replaceAll(decode(length, length | 0x60, ENCODED[144]), "");
        }
        if (ssid2 != null) {
            final byte length = ENCODED[61];
            ssid2 = ssid2.replaceAll(decode(length, length | 0x60, ENCODED[144]), "");
        }
        return ssid1 != null && ssid1.equals(ssid2);
    }

    /**
     * Same as applyProxyState(true), so Wi-Fi may be switched on for a while to rewrite saved
     * networks.
     */
    public void resetProxy() {
        applyProxyState(true);
    }

    public boolean isProxyApplied() {
        return proxyApplied;
    }

    /**
     * Cancels any pending wait from applyProxyState(false), registers the observer once, and loads
     * existing settings. On API 14 or later it then applies the proxy to the current network, and
     * finally marks the controller started.
     */
    public void enableProxy() {
        unregisterConnectedReceiver();
        if (settingsObserver == null) {
            settingsObserver = new SettingsObserver();
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                    true, settingsObserver);
        }
        loadProxySettings(context.getContentResolver());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            handleNetworkChange();
        }
        started = true;
    }

    /**
     * The observer is removed before the cached proxy is written back into Settings.System, so
     * that write does not reach it. On API 14 or later the connectivity receiver is dropped and
     * saved networks are rewritten from the cache.
     */
    public synchronized void applyProxyState(boolean forceReconnect) {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        syncProxyFromSettings(context.getContentResolver(),
                cache.getProxy(decode(ENCODED[6], 201, ENCODED[109])));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            unregisterConnectivityReceiver();
            final WifiManager wifiManager =
                    (WifiManager) context.getSystemService(decode(ENCODED[23], 180, ENCODED[109]));
            // With Wi-Fi off, forceReconnect turns it on to rewrite at once; otherwise the rewrite
            // waits for WifiConnectedReceiver to see a connection.
            if (!wifiManager.isWifiEnabled()) {
                if (forceReconnect) {
                    try {
                        // True when the enable request was accepted; only then does the loop wait
                        // and Wi-Fi get switched off again afterwards.
                        final boolean wasEnabled = wifiManager.setWifiEnabled(true);
                        if (wasEnabled) {
                            int count = 0;
                            //wait up to 5 sec for Wi-Fi to become enabled
                            while (count++ < 5 &&
                                    wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException ignored) {
                                }
                            }
                        }
                        // Runs even when the five checks ran out or the enable request was
                        // refused.
                        updateSavedNetworks();
                        if (wasEnabled) {
                            wifiManager.setWifiEnabled(false);
                        }
                    } catch (SecurityException e) {
                        // A SecurityException from enabling Wi-Fi or from the rewrite is printed
                        // and ends the attempt.
                        e.printStackTrace();
                    }
                } else {
                    registerConnectedReceiver();
                }
            } else {
                updateSavedNetworks();
            }
        }
    }

    /**
     * Watches all of Settings.System; with a null Handler, onChange is called on a binder thread
     * rather than a looper.
     */
    class SettingsObserver extends ContentObserver {

        SettingsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean c) {
            // Self-changes are ignored; other changes push proxyData back into the system proxy
            // settings when proxyApplied is set.
            if (!c) {
                syncProxyFromSettings(context.getContentResolver(), proxyData);
            }
        }
    }

    class WifiConnectedReceiver extends BroadcastReceiver {

        // encoded string table read by decode(int, int, int)
        private final byte[] encoded = {50, -23, -93, 121, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14,
                -71, 72, -15, -4, 2, -60, 36, 0, -20, 18, -16, 25, -29, 4, -8, 12, -8, -3, -10, 14, 2, -9, 2, -8, -35,
                36, -9, 8};
        private int marker = 30;

        private WifiConnectedReceiver() {
        }

        /**
         * Output has 29 - length*18 bytes starting at value*13 + 97; each further byte is the
         * previous plus encoded[position] plus 1, position starting at 32 - offset*28.
         */
        private String decode(int offset, int length, int value) {
            int current = value * 13 + 97;
            int position = 32 - offset * 28;
            int index = 0;
            final byte[] data = encoded;
            final int size = 29 - length * 18;
            final byte[] out = new byte[size];
            final int last = size - 1;
            if (data == null) {
                final int previous = position;
                position++;
                current = previous + last + 1;
            }
            while (true) {
                out[index] = (byte) current;
                if (index == last) {
                    return new String(out, 0);
                }
                index++;
                final byte step = data[position];
                position++;
                current = current + step + 1;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final int actionOffset = encoded[18] - 1;
            final byte actionKey = encoded[21];
            // Both the expected action and the extra key come from decode, with arguments read
            // from encoded.
            if (decode(actionOffset, actionKey, actionKey).intern().equals(intent.getAction())) {
                final byte extraOffset = encoded[21];
                final int extraKey = extraOffset + 1;
                if (NetworkInfo.State.CONNECTED.equals(((NetworkInfo) intent.
                        getParcelableExtra(decode(extraOffset, extraKey, extraKey).intern())).getState())) {
                    // Unregistering first also clears connectedReceiver, so a later enableProxy
                    // does not unregister it again.
                    unregisterConnectedReceiver();
                    updateSavedNetworks();
                }
            }
        }
    }

    /**
     * Listens for a decoded action while the proxy is applied and defers the Wi-Fi check to
     * ConnectivityCheckTask.
     */
    class ConnectivityChangeReceiver extends BroadcastReceiver {

        // encoded string table read by decode(int, int, int)
        private final byte[] encoded = {103, 94, 107, -50, -16, 7, -17, 0, 3, 2, 51, -67, 6, -18, 67,
                -56, -15, -2, -3, 61, -24, -15, -2, -3, 6, -1, -20, 8, -16, 10, -14, -8, -9, 25, -8, 4, -16, 4, -1};
        private int marker = 240;

        // enclosing controller, used by ConnectivityCheckTask
        final WifiProxyController outer = WifiProxyController.this;

        private ConnectivityChangeReceiver() {
        }

        /**
         * Output has 36 - length*2 bytes starting at 97 - value*4; each further byte is the
         * previous minus encoded[position] minus 3, position starting at 4 - offset*2. Here index
         * advances before the end test, so the loop stops when index reaches size.
         */
        private String decode(int offset, int value, int length) {
            final byte[] data = encoded;
            int index = 0;
            int current = 97 - value * 4;
            int position = 4 - offset * 2;
            final int size = 36 - length * 2;
            final byte[] out = new byte[size];
            if (data == null) {
                position++;
                current = current + -size - 3;
            }
            while (true) {
                out[index++] = (byte) current;
                if (index == size) {
                    return new String(out, 0);
                }
                final byte step = data[position];
                position++;
                current = current + -step - 3;
            }
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            final byte actionKey = encoded[7];
            if (action.equals(decode(actionKey, actionKey, actionKey).intern())) {
                // The check runs later on the looper of the thread delivering the broadcast, the
                // main thread for a receiver registered without a handler, rather than inside
                // onReceive.
                new Handler().post(new ConnectivityCheckTask(this, context));
            }
        }

    }
}
