/*
 * Collects per-network Wi-Fi usage records and hands them to a native send method. checkWifiState
 * polls the WifiManager. When the SSID of the current saved network changes or Wi-Fi turns off, it
 * turns the previous network's SSID, BSSID, scan capabilities, key-management settings and minutes
 * connected into a StatisticsRecord holding several bit masks. Records queue in pendingRecords
 * under this object's monitor and are sent only while the active network reports connected; if
 * sending stops early, a WifiStatsDelayThread is started with this manager. onWifiStateChanged
 * must be fed broadcast intents separately to set the connected flag stored in the next record.
 */
package com.norsavia.wifi.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.shared.SdkUtils;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.LicenseConfig;
import app.core.WifiStatsDelayThread;

@NotObfuscated
public class WifiStatisticsManager {
    /**
     * Source bytes for decodeTableString. Entries are also read directly as seed arguments, so
     * changing any value changes the decoded service names, replacement patterns and intent extra
     * key.
     */
    private static final byte[] stringTable = {105, -62, -29, 111, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -54, 60, -7, -83, 84, 6, -2, -5, 14, 3, -3, 57, -24, 24, -59, -1, 19, -19, -1, 2};
    /**
     * This is a non-final seed that is masked or shifted at each decode call, so altering it
     * changes which strings are decoded.
     */
    private static int lookupSeed = 50;
    private String bssid;
    private WifiConfiguration currentConfiguration;
    private String ssid;
    private boolean wifiStateConnected;
    /**
     * Set once a SecurityException is caught while reading Wi-Fi data; after that checkWifiState
     * returns at once and no further records are produced. Volatile makes the write visible to
     * other threads.
     */
    private volatile boolean permissionDenied = false;
    private final List<StatisticsRecord> pendingRecords;
    /**
     * The network seen at the previous check. Null means no connection is being timed; non-null
     * means a record is due when the SSID changes or Wi-Fi turns off.
     */
    private volatile WifiConfiguration lastConfiguration;
    private final SdkUtils.DeviceType deviceType;
    private String capabilities = "";
    /**
     * Start of the current connection on the elapsedRealtime clock, which keeps counting during
     * deep sleep and ignores wall-clock changes.
     */
    private long connectionStartMillis;

    /**
     * Snapshot of one finished connection, filled in addRecord and read field by field in
     * sendRecord; active is always set to false.
     */
    static class StatisticsRecord {
        private boolean active;
        private int allowedKeyMask;
        private String deviceId; // ssid
        private SdkUtils.DeviceType deviceType;
        private int durationMinutes;
        private int flagsMask;
        private int keyMask;
        private String sanitizedSsid; // bssid
        private int securityMask;
        private int statusMask; // cap
        private boolean wifiConnected;

        private StatisticsRecord() {
        }
    }

    /**
     * Parses a scan result's capabilities string into seven booleans, each true when the string
     * contains one decoded token; the compute methods combine them into masks.
     */
    static class SecurityFlags {
        private static final byte[] tableBytes = {11, 85, 24, 112, -8, -1, 8, -17, 12, -3, 16, 1, 11, 4, -6, -14, -6, -14, -14, 4, -7};
        private static int version = 220;
        boolean capabilityFlag1;
        boolean capabilityFlag2;
        boolean capabilityFlag3;
        boolean capabilityFlag4;
        boolean capabilityFlag5;
        boolean capabilityFlag6;
        boolean capabilityFlag7;

        // Decodes a string from the table
        private static String decodeTableString(int indexSeed, int lengthSeed, int valueSeed) {
            // Produces 4 - lengthSeed bytes. The first is 87 - valueSeed, and each next adds
            // tableBytes[index] - 1, with index starting at 19 - indexSeed and rising by one.
            // Callers must keep lengthSeed at most 3 and every index inside the table.
            int count = 0;
            int length = 4 - lengthSeed;
            byte[] table = tableBytes;
            int value = (-valueSeed) + 87;
            int index = (-indexSeed) + 19;
            byte[] result = new byte[length];
            if (table == null) {
                value += length;
                value--;
                index++;
            }
            while (true) {
                int position = count;
                count++;
                result[position] = (byte) value;
                if (count == length) {
                    // The String constructor with high byte 0 maps each byte to the char with the
                    // same low eight bits, and intern returns one shared instance per distinct
                    // string.
                    return new String(result, 0).intern();
                }
                value = value + table[index] + -1;
                index++;
            }
        }

        public SecurityFlags(String capabilities) {
            // Null or empty capabilities leave every flag false, so each mask method falls back to
            // its default value.
            if (!TextUtils.isEmpty(capabilities)) {
                this.capabilityFlag1 = capabilities.contains(decodeTableString(tableBytes[11] + -1, tableBytes[11], -tableBytes[20]));
                this.capabilityFlag2 = capabilities.contains(decodeTableString(tableBytes[8], tableBytes[11], tableBytes[11] + -1));
                this.capabilityFlag3 = capabilities.contains(decodeTableString(tableBytes[0] + -1, tableBytes[11], 18));
                this.capabilityFlag4 = capabilities.contains(decodeTableString(tableBytes[13] + 1, tableBytes[11], tableBytes[11] + -1));
                this.capabilityFlag5 = capabilities.contains(decodeTableString(-tableBytes[9], (-tableBytes[9]) + -3, (-tableBytes[9]) + -3));
                this.capabilityFlag6 = capabilities.contains(decodeTableString(tableBytes[6], tableBytes[11] + -1, (tableBytes[11] + -1) | 20));
                this.capabilityFlag7 = capabilities.contains(decodeTableString(tableBytes[10] + -1, (tableBytes[11] + -1) + 0, -tableBytes[9]));
            }
        }
    }

    /**
     * Records the network already connected at construction and copies it to lastConfiguration, so
     * the first checkWifiState on the same network adds no record; timing starts now.
     */
    public WifiStatisticsManager(Context applicationContext) {
        this.deviceType = SdkUtils.getDeviceType(applicationContext);
        this.pendingRecords = new ArrayList();
        loadCurrentNetwork(applicationContext);
        this.lastConfiguration = this.currentConfiguration;
        this.connectionStartMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Checks connectivity before each record and stops at the first check that finds no connected
     * active network, returning false with the rest still queued. Each record is removed only
     * after send is called. It returns true with nothing sent when the context or manager is null.
     * Holding the monitor keeps addRecord from changing the list during iteration.
     */
    private synchronized boolean sendPendingRecords(Context applicationContext) {
        if (applicationContext != null) {
            byte b = stringTable[30];
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(decodeTableString(b, b & 8, -stringTable[29]));
            if (connectivityManager != null) {
                Iterator<StatisticsRecord> it = this.pendingRecords.iterator();
                while (it.hasNext()) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        return false;
                    }
                    sendRecord(it.next());
                    it.remove();
                }
            }
        }
        return true;
    }

    /**
     * Refreshes the saved network, SSID, BSSID and capabilities. Capabilities come from the first
     * scan result whose BSSID equals the connected one, and they stay empty when none matches.
     */
    private void loadCurrentNetwork(Context applicationContext) {
        // These are cleared first so that a SecurityException partway through leaves no stale
        // configuration or capabilities from the prior network.
        this.currentConfiguration = null;
        this.capabilities = "";
        int i = lookupSeed & 95;
        byte b = stringTable[6];
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(decodeTableString(i, b, b | 79));
        try {
            this.currentConfiguration = findConnectedConfiguration(applicationContext);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (connectionInfo != null) {
                this.bssid = connectionInfo.getBSSID();
                this.ssid = connectionInfo.getSSID();
            } else {
                this.bssid = null;
                this.ssid = null;
            }
            if (scanResults != null) {
                Iterator<ScanResult> it = scanResults.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ScanResult next = it.next();
                        if (TextUtils.equals(next.BSSID, this.bssid)) {
                            this.capabilities = next.capabilities;
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        } catch (SecurityException e) {
            this.permissionDenied = true;
        }
    }

    /**
     * Returns the first saved network whose status is 0, which is
     * WifiConfiguration.Status.CURRENT. It returns null when the list is unavailable or no network
     * is current.
     */
    private WifiConfiguration findConnectedConfiguration(Context applicationContext) {
        int i = lookupSeed & 95;
        byte b = stringTable[6];
        List<WifiConfiguration> configuredNetworks = ((WifiManager) applicationContext.getSystemService(decodeTableString(i, b, b | 79))).getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (wifiConfiguration.status == 0) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    private void reportCurrentConnection() {
        if (this.lastConfiguration != null) {
            // Integer division truncates to whole minutes, so 150000 ms gives 2 and a connection
            // under one minute gives 0.
            int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - this.connectionStartMillis) / TimeUnit.MINUTES.toMillis(1L));
            // Uses the SSID, BSSID and capabilities loaded last, so it must run before
            // loadCurrentNetwork replaces them.
            addRecord(this.ssid, this.bssid, this.capabilities, this.lastConfiguration, elapsedRealtime, this.wifiStateConnected);
        }
    }

    private void addRecord(String networkSsid, String networkBssid, String networkCapabilities, WifiConfiguration wifiConfiguration, int minutes, boolean connected) {
        StatisticsRecord statisticsRecord = new StatisticsRecord();
        SecurityFlags securityFlags = new SecurityFlags(networkCapabilities);
        statisticsRecord.deviceId = sanitizeSsid(networkSsid);
        if (networkBssid == null) {
            networkBssid = "";
        } else {
            byte b = stringTable[5];
            // Strips every match of a decoded pattern from the BSSID before storing it; a null
            // BSSID is stored as an empty string.
            networkBssid = networkBssid.replaceAll(decodeTableString(21, b, b | 50), "");
        }
        statisticsRecord.sanitizedSsid = networkBssid;
        statisticsRecord.wifiConnected = connected;
        statisticsRecord.active = false;
        statisticsRecord.durationMinutes = minutes;
        statisticsRecord.deviceType = this.deviceType;
        // statusMask takes computeFlagsMask and flagsMask takes computeCapabilityMask, and
        // sendRecord passes them to send in that positional order.
        statisticsRecord.securityMask = computeSecurityMask(wifiConfiguration, securityFlags);
        statisticsRecord.statusMask = computeFlagsMask(securityFlags);
        statisticsRecord.allowedKeyMask = getAllowedKeyMask(wifiConfiguration.allowedKeyManagement);
        statisticsRecord.keyMask = computeKeyMask(securityFlags);
        statisticsRecord.flagsMask = computeCapabilityMask(securityFlags);
        // This is the same monitor as sendPendingRecords, so adding never overlaps the send loop's
        // iteration.
        synchronized (this) {
            this.pendingRecords.add(statisticsRecord);
        }
    }

    private static String sanitizeSsid(String value) {
        return value == null ? "" : value.replaceAll(decodeTableString(stringTable[10] + -1, -stringTable[14], stringTable[6]), "");
    }

    private static int computeSecurityMask(WifiConfiguration wifiConfiguration, SecurityFlags securityFlags) {
        if (securityFlags.capabilityFlag2 || (securityFlags.capabilityFlag4 && securityFlags.capabilityFlag1)) {
            return 4;
        }
        // Without flag2 or the flag4-and-flag1 pair, flag4 or flag3 gives 1. With neither, the
        // result comes from the saved configuration: 128 when isSecuredNetwork holds and 2
        // otherwise.
        return !securityFlags.capabilityFlag4 && !securityFlags.capabilityFlag3 ? isSecuredNetwork(wifiConfiguration) ? 128 : 2 : 1;
    }

    private static int computeCapabilityMask(SecurityFlags securityFlags) {
        // flag5 takes precedence over flag4, so capabilities containing both yield 1; neither
        // yields 128.
        return securityFlags.capabilityFlag5 ? 1 : securityFlags.capabilityFlag4 ? 2 : 128;
    }

    private static int computeFlagsMask(SecurityFlags securityFlags) {
        int i = 0;
        if (securityFlags.capabilityFlag6) {
            i = 1;
        }
        if (securityFlags.capabilityFlag7) {
            i |= 2;
        }
        if (securityFlags.capabilityFlag2) {
            // flag2 sets both bits 8 and 4. For example, flag6 plus flag2 gives 1 | 12 = 13, and
            // no flags give the fallback 128.
            i = i | 8 | 4;
        }
        return i == 0 ? 128 : i;
    }

    private static int computeKeyMask(SecurityFlags securityFlags) {
        // Without flag4 the result is always 2, whatever flag6 and flag7 say; with flag4 but
        // neither of them it is 128.
        if (!securityFlags.capabilityFlag4) {
            return 2;
        }
        int i = 0;
        if (securityFlags.capabilityFlag6) {
            i = 1;
        }
        if (securityFlags.capabilityFlag7) {
            i |= 4;
        }
        return i == 0 ? 128 : i;
    }

    static boolean isSecuredNetwork(WifiConfiguration wifiConfiguration) {
        int allowedKeyMask = getAllowedKeyMask(wifiConfiguration.allowedKeyManagement);
        // Bits 1, 4 and 8 mean IEEE8021X, WPA_EAP or WPA_PSK. A mask of only NONE (2) or an empty
        // set (128) counts as secured only if the first WEP key is set.
        return (allowedKeyMask & 1) != 0 || (allowedKeyMask & 4) != 0 || (allowedKeyMask & 8) != 0 || wifiConfiguration.wepKeys[0] != null;
    }

    public void checkWifiState(Context applicationContext) {
        // Proceeds only when LicenseConfig reports debug mode and no SecurityException has been
        // seen.
        if (!LicenseConfig.getInstance().isDebugMode() || this.permissionDenied) {
            return;
        }
        if (applicationContext != null) {
            int i = lookupSeed & 95;
            byte b = stringTable[6];
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(decodeTableString(i, b, b | 79));
            if (wifiManager != null) {
                int wifiState = wifiManager.getWifiState();
                // 3 and 2 are WIFI_STATE_ENABLED and WIFI_STATE_ENABLING, while 1 and 0 below are
                // DISABLED and DISABLING. Any other state leaves the tracking untouched.
                if (wifiState == 3 || wifiState == 2) {
                    WifiConfiguration connectedConfiguration = findConnectedConfiguration(applicationContext);
                    String empty = "";
                    String currentSsid = connectedConfiguration == null ? empty : connectedConfiguration.SSID;
                    String lastSsid = this.lastConfiguration == null ? empty : this.lastConfiguration.SSID;
                    // SSIDs are compared, not configuration objects. An empty previous SSID means
                    // nothing was being timed, so no record is added.
                    if (!lastSsid.equals(currentSsid)) {
                        if (!lastSsid.isEmpty()) {
                            reportCurrentConnection();
                        }
                        loadCurrentNetwork(applicationContext);
                        this.connectionStartMillis = SystemClock.elapsedRealtime();
                    }
                    // currentConfiguration changes only when loadCurrentNetwork runs, so on an
                    // unchanged SSID this keeps the same network.
                    this.lastConfiguration = this.currentConfiguration;
                } else if ((wifiState == 1 || wifiState == 0) && this.lastConfiguration != null) {
                    reportCurrentConnection();
                    // Cleared so that a later reconnect compares against an empty SSID and starts
                    // fresh timing without a duplicate record.
                    this.lastConfiguration = null;
                }
            }
            // Runs after every poll, even when no new record was added; when it returns false, the
            // delay thread receives this manager and context.
            if (!sendPendingRecords(applicationContext)) {
                new WifiStatsDelayThread(this, applicationContext).start();
            }
        }
    }

    public void onWifiStateChanged(Intent intent) {
        int i = lookupSeed >>> 1;
        byte b = stringTable[8];
        int intExtra = intent.getIntExtra(decodeTableString(i, b, b | 73), -1);
        // A missing extra gives -1, so the flag becomes false. Only the values 2 and 5 set it to
        // true, and the value is stored in the next record created.
        this.wifiStateConnected = intExtra == 2 || intExtra == 5;
    }

    /**
     * Static access to the private synchronized send loop for code outside this class; false means
     * records are still queued.
     */
    public static boolean flushPending(WifiStatisticsManager wifiStatisticsManager, Context applicationContext) {
        return wifiStatisticsManager.sendPendingRecords(applicationContext);
    }

    // Decodes a string from the table
    private static String decodeTableString(int indexSeed, int lengthSeed, int valueSeed) {
        // Produces lengthSeed + 4 bytes. The first is valueSeed + 40, and each next subtracts the
        // stringTable entry at an index that is indexSeed + 5 for the second byte and rises by one
        // per byte.
        byte[] table = stringTable;
        int count = 0;
        int length = lengthSeed + 4;
        int index = indexSeed + 4;
        int value = valueSeed + 40;
        byte[] result = new byte[length];
        if (table == null) {
            value = length + -index;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                return new String(result, 0).intern();
            }
            index++;
            value += -table[index];
        }
    }

    /**
     * Implemented in native code, and sendRecord ignores its boolean result.
     */
    private native boolean send(String ssid, String bssid, boolean connected, boolean active, int durationMinutes, int deviceType, int securityMask, int statusMask, int allowedKeyMask, int keyMask, int flagsMask, int handle);

    /**
     * Maps WifiConfiguration.KeyMgmt bits: IEEE8021X (3) to 1, NONE (0) to 2, WPA_EAP (2) to 4 and
     * WPA_PSK (1) to 8. A null or empty set gives 128; for example, NONE plus WPA_PSK gives 10.
     */
    private static int getAllowedKeyMask(BitSet bitSet) {
        int i = 0;
        if (bitSet != null) {
            if (bitSet.get(3)) {
                i = 1;
            }
            if (bitSet.get(0)) {
                i |= 2;
            }
            if (bitSet.get(2)) {
                i |= 4;
            }
            if (bitSet.get(1)) {
                i |= 8;
            }
        }
        return i == 0 ? 128 : i;
    }

    /**
     * deviceType is passed as its enum ordinal, so reordering the SdkUtils.DeviceType constants
     * changes the value sent. The handle is fetched from ServiceLocator on every call.
     */
    private void sendRecord(StatisticsRecord statisticsRecord) {
        send(
                statisticsRecord.deviceId,
                statisticsRecord.sanitizedSsid,
                statisticsRecord.wifiConnected,
                statisticsRecord.active,
                statisticsRecord.durationMinutes,
                statisticsRecord.deviceType.ordinal(),
                statisticsRecord.securityMask,
                statisticsRecord.statusMask,
                statisticsRecord.allowedKeyMask,
                statisticsRecord.keyMask,
                statisticsRecord.flagsMask,
                ServiceLocator.getInstance().getNativeHandle());
    }
}
