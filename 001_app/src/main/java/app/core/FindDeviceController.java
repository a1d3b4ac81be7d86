package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.WifiManager;

import com.dorrarex.kts.antitheft.find.FindState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FindDeviceController {
    private static final byte[] encodedStrings = {73, 96, -70, 95, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14, -71, 52, 11, -2, -1, -65, 20, 11, -2, -1, -10, -3, 16, -12, 12, -14, 10, 4, 5, -29, 4, -8, 12, -8, -3, -15, -4, 2, 29, 12, -1, 0, 4, -85, 70, -3, 14, -85, 66, 17, -4, -1, -14, 8, 5, -85, 75, 2, -13, -3, 18, -12, 5, -2, -65, -15, 45, 38, -9, -12, 2, 12, -83, 78, -10, -71, 64, 18, -1, -16, 7, 2, 3, -2, -84, 86, -19, 12, -14, -70, 68, 18, -22, 1, -1, -2, 0, -2, -55};
    private static int magicNumber = 37;
    /**
     * Runs both the 5-minute stop and the 20-minute retry one at a time on a single thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final WifiManager wifiManager;
    private final Context context;
    private final FindStateStore stateStore;
    private final LocationCallback callback;
    private WifiStateReceiver wifiReceiver;
    private FindState findState;
    private boolean wifiWasEnabled;
    final LocationRequester locationProvider;

    FindDeviceController(Context context, LocationCallback callback, FindStateStore stateStore) {
        this.locationProvider = new LocationRequester(context);
        this.callback = callback;
        this.stateStore = stateStore;

        byte b = encodedStrings[42];
        String str = decodeString(b, b + 5, 26).intern();
        this.wifiManager = (WifiManager) context.getSystemService(str);
        this.context = context;
    }

    public void start() {
        findState = stateStore.getState();
        // At most 3 attempts. Once the stored count reaches 3, the search reports failure and
        // resets the count instead of searching.
        if (findState.getAttempts() < 3) {
            setWifiTemporarily(true);

            wifiReceiver = new WifiStateReceiver();
            IntentFilter intentFilter = new IntentFilter(decodeString(encodedStrings[6], encodedStrings[18], -encodedStrings[39]).intern());
            context.registerReceiver(wifiReceiver, intentFilter);

            FindCallback findCallback = new FindCallback();
            LocationUpdateListener locationListener = new LocationUpdateListener(findCallback);
            // Wi-Fi is forced on and watched before location updates are requested, so the search
            // runs with Wi-Fi on.
            locationProvider.requestUpdates(3, locationListener, 0, 0, findCallback);
            return;
        }

        locationProvider.wakeUp();
        byte encByte = encodedStrings[45];
        reportFailure(decodeString(encByte, magicNumber, encByte).intern());
    }

    /**
     * The callback is told first; then the attempt count drops to 0 and is persisted, so the next
     * command starts afresh.
     */
    private void reportFailure(String str) {
        callback.onProviderEvent(str);
        resetAttempts();
    }

    private void resetAttempts() {
        findState.setAttempts(0);
        stateStore.setState(findState);
    }

    /**
     * Call with true before false: true records whether Wi-Fi was already on. false turns it off
     * only if it was off before; without the earlier true call, wifiWasEnabled is false and Wi-Fi
     * is switched off.
     */
    public void setWifiTemporarily(boolean z) {
        if (z) {
            wifiWasEnabled = wifiManager.isWifiEnabled();

            if (!wifiWasEnabled) {
                wifiManager.setWifiEnabled(true);
                return;
            }

            return;
        }

        if (!wifiWasEnabled) {
            wifiManager.setWifiEnabled(false);
        }
    }

    private static String decodeString(int length, int seed, int value) {
        int index = 0;
        int dataOffset = seed + 4;
        int initialValue = (value * 2) + 67;
        byte[] data = encodedStrings;
        // Buffer length is 62 - length * 2 and the table offset is seed + 5 at the second byte.
        // Each byte is the previous one plus the table byte plus 1.
        byte[] buffer = new byte[62 - (length * 2)];

        if (data == null) {
            initialValue = initialValue + buffer.length + 1;
        }

        do {
            buffer[index] = (byte) initialValue;
            if (++index == buffer.length) {
                return new String(buffer, 0);
            }
            dataOffset++;
            initialValue = (initialValue + data[dataOffset]) + 1;
        } while (true);
    }

    class WifiStateReceiver extends BroadcastReceiver {
        private final WifiManager wifiManager = (WifiManager) context.getSystemService(decodeString(0, 0, 0).intern());

        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = wifiManager.getWifiState();

            // States 0 and 1 are WIFI_STATE_DISABLING and WIFI_STATE_DISABLED. Wi-Fi turned off
            // during a search is switched back on.
            if (wifiState == 1 || wifiState == 0) {
                wifiManager.setWifiEnabled(true);
            }
        }

        private static final byte[] encodedKeys = {36, -97, 91, 81, 9, -2, -8};
        private static int decoy = 210;

        private static String decodeString(int length, int seed, int value) {
            int index = -1;
            int dataOffset = (length * 2) + 4;
            int initialValue = 119 - (seed * 3);
            byte[] data = encodedKeys;
            byte[] buffer = new byte[4 - (value * 3)];
            int maxIndex = buffer.length - 1;

            if (data == null) {
                dataOffset++;
                initialValue = (maxIndex + -initialValue) - 5;
            }

            do {
                index++;
                buffer[index] = (byte) initialValue;
                if (index == maxIndex) {
                    return new String(buffer, 0);
                }
                byte dataByte = data[dataOffset];
                dataOffset++;
                initialValue = (initialValue + -dataByte) - 5;
            } while (true);
        }
    }

    class FindCallback implements UpdateSink {

        // Enclosing controller, reached by the scheduled tasks
        final FindDeviceController outer = FindDeviceController.this;

        private boolean locationReceived;

        @Override
        public void finish() {
            // The attempt is counted and persisted before the stop is scheduled, so it survives a
            // restart of the process.
            findState.increaseAttempts();
            stateStore.setState(findState);
            // Location updates stop 300000 ms (5 minutes) after this point.
            scheduler.schedule(new FindRetryTask(this), 300000L, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean isFinished() {
            // Runs whenever an attempt ends, with or without a fix: stops watching Wi-Fi and
            // restores its earlier state (a retry's start watches and forces it on again).
            context.unregisterReceiver(wifiReceiver);
            setWifiTemporarily(false);
            // Without a fix and with fewer than 3 attempts, the search restarts in 1200000 ms (20
            // minutes). Otherwise failure is reported.
            if (!locationReceived) {
                if (findState.getAttempts() < 3) {
                    scheduler.schedule(new FindDelayedTask(this), 1200000L, TimeUnit.MILLISECONDS);
                    return false;
                }

                byte encByte = encodedKeys[7];
                reportFailure(decodeString(encByte, encByte, encByte).intern());
            }
            return true;
        }

        @Override
        public void accept(Location location) {
            // Setting this flag keeps isFinished from retrying or reporting failure after a fix.
            locationReceived = true;
            callback.onLocationUpdate(location);
            // A fix resets the attempt count to 0, then location updates are stopped.
            resetAttempts();
            locationProvider.stop();
        }

        private static final byte[] encodedKeys = {13, 13, 35, -79, -29, -12, 1, 0, -4, 85, -70, 3, -14, 85, -66, -17, 4, 1, 14, -8, -5, 85, -75, -2, 13, 3, -18, 12, -5, 2, 65, 15, -45, -38, 9, 12, -2, -12, 83, -78, 10, 71, -64, -18, 1, 16, -7, -2, -3, 2, 84, -86, 19, -12, 14, 70, -68, -18, 22, -1, 1, 2, 0, 2, 55};
        private static int decoy = 110;

        private static String decodeString(int length, int seed, int value) {
            int dataOffset = 3 - (seed * 3);
            int bufferLength = 62 - (value * 2);
            int index = -1;
            int initialValue = 67 - (length * 2);
            byte[] data = encodedKeys;
            byte[] buffer = new byte[bufferLength];
            int maxIndex = buffer.length - 1;

            if (data == null) {
                initialValue = (dataOffset + -initialValue) + 1;
            }

            do {
                index++;
                dataOffset++;
                buffer[index] = (byte) initialValue;
                if (index == maxIndex) {
                    return new String(buffer, 0);
                }
                initialValue = (initialValue + -data[dataOffset]) + 1;
            } while (true);
        }
    }
}
