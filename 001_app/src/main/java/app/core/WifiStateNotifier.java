/*
 * Keeps one process-wide object that turns two kinds of system broadcast into calls to registered
 * Wi-Fi state listeners. Its receiver sends one kind to a single-thread executor, where
 * onNetworkStateChanged reads the state and connection info from the intent and hands them to each
 * listener still reachable; the other kind goes to the statistics manager. Listeners are held
 * weakly under a key built from their class name and hash code, and each new listener is told the
 * current Wi-Fi state at once. The application context is also held weakly, and each method that
 * reads it does nothing once it is gone.
 */
package app.core;

import com.norsavia.wifi.WifiStateChangedListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.norsavia.wifi.WifiStateChangedListener;
import com.norsavia.wifi.impl.WifiStatisticsManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WifiStateNotifier
 * <p/>
 * Реализует единый интерфейс для <code>ConnectivityManager</code> и <code>WifiManager</code>
 * для получения единого события изменения статуса WiFi соединения.
 */
public final class WifiStateNotifier {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile WifiStateNotifier instance;

    /**
     * A single worker thread, so network-state broadcasts reach listeners one at a time and in the
     * order they were received.
     */
    final ExecutorService executor;

    final WifiStatisticsManager statisticsManager;
    /**
     * Keyed by createListenerKey; an entry whose listener has been collected stays in the map, and
     * notifyListener skips it.
     */
    private final Map<String, WeakReference<WifiStateChangedListener>> listeners;

    private final WeakReference<Context> contextRef;
    private final BroadcastReceiver receiver = new WifiStateReceiver(this);

    private WifiStateNotifier(Context context) {
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold a short-lived component.
        contextRef = new WeakReference<>(context.getApplicationContext());
        executor = Executors.newSingleThreadExecutor();
        listeners = new HashMap<>();
        statisticsManager = new WifiStatisticsManager(context);
        // Registration comes last, so the executor, the map and the statistics manager that the
        // receiver uses already exist when a broadcast arrives.
        registerReceiver();
    }

    /***
     * @param listener объект типа <code>WifiStateChangedListener</code>
     * @return ключ для зарегистрированного слушателя
     */
    private String createListenerKey(WifiStateChangedListener listener){
        // Two listeners with the same class name and hash code get the same key, so the second is
        // treated as already registered.
        return String.format(Locale.US, decodeString(stringTable[14], stringTable[14] - 1, stringTable[24]), listener.getClass().getName(), listener.hashCode());
    }

    /**
     * Выполняет регистрацию <code>BroadcastReceiver</code>.
     */
    private void registerReceiver() {
        Context context = getContext();
        if (context != null) {

            IntentFilter filter = new IntentFilter();
            filter.addAction(decodeString(25, stringTable[22], stringTable[22] & 0xF7));
            filter.addAction(decodeString(stringTable[31], stringTable[22], stringTable[14] - 1));

            // Registered on the application context, which unregisterReceiver later uses as well.
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Builds a string from stringTable. The output has chunkLen + 4 characters and the first is
     * keyOffset + 37. Each next character adds the following stored byte plus 4, reading from
     * index 67 - skipBytes onward. For example, chunkLen 2 gives 6 characters and reads five
     * bytes.
     */
    private static String decodeString(int chunkLen, int keyOffset, int skipBytes) {
        byte[] input = stringTable;
        int outputIndex = 0;
        int inputIndex = 67 - skipBytes;
        int classIndex = chunkLen + 4;
        int transformedKey = keyOffset + 37;
        byte[] outputBuffer = new byte[classIndex];
        int processedBytes = classIndex - 1;

        if (input == null) {
            inputIndex++;
            transformedKey = transformedKey + processedBytes + 4;
        }

        while (true) {
            outputBuffer[outputIndex] = (byte) transformedKey;
            if (outputIndex == processedBytes) {
                // The result is interned, so each call with the same arguments returns the same
                // shared instance.
                return new String(outputBuffer, 0).intern();
            }

            outputIndex++;
            byte storedDelta = input[inputIndex];
            inputIndex++;
            transformedKey = transformedKey + storedDelta + 4;
        }
    }

    private static final byte[] stringTable = {
            (byte) 83, (byte) -10, (byte) 51, (byte) -118, (byte) 8, (byte) -5, (byte) -4, (byte) -13, (byte) -6, (byte) 13, (byte) -15, (byte) 9, (byte) -17, (byte) 7, (byte) 1, (byte) 9, (byte) -14, (byte) 10, (byte) -7, (byte) -10, (byte) -9, (byte) -58, (byte) 60, (byte) -13, (byte) 11, (byte) -74, (byte) 69, (byte) -18, (byte) -7, (byte) -1, (byte) -63, (byte) 33, (byte) -3, (byte) -23, (byte) 15, (byte) -19, (byte) 22, (byte) -32, (byte) 1, (byte) -11, (byte) 9, (byte) -11, (byte) -6, (byte) -18, (byte) -7, (byte) -1, (byte) -13, (byte) 11, (byte) -1, (byte) -12, (byte) -1, (byte) -11, (byte) -38, (byte) 33, (byte) -12, (byte) 5, (byte) 74, (byte) -24, (byte) -62, (byte) 59, (byte) -18, (byte) -7, (byte) -1, (byte) -36, (byte) 33, (byte) -12, (byte) 5, (byte) 9, (byte) -14, (byte) 10, (byte) -7, (byte) -10, (byte) -9, (byte) -58, (byte) 55, (byte) 1, (byte) 2, (byte) -19, (byte) 5, (byte) 2, (byte) -74, (byte) 47, (byte) -2, (byte) 13, (byte) -15, (byte) 2, (byte) -5, (byte) -68, (byte) 16, (byte) -5, (byte) 15, (byte) -4, (byte) -19, (byte) 9, (byte) 3, (byte) 2, (byte) -32, (byte) 1, (byte) -11, (byte) 9, (byte) -11, (byte) -6, (byte) -5
    };
    private static int salt = 237;

    /**
     * Only the first call's context is used; later calls get the same object whatever context they
     * pass.
     */
    public static WifiStateNotifier getInstance(Context context){
        if (instance == null) {
            synchronized (WifiStateNotifier.class) {
                if (instance == null) {
                    instance = new WifiStateNotifier(context);
                }
            }
        }

        return instance;
    }

    @SuppressLint("InlinedApi")
    final void onNetworkStateChanged(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(decodeString(stringTable[13], salt & 347, stringTable[36] - 1));
        NetworkInfo.State state = info.getState();

        // The state goes to listeners for every broadcast, but connection info is looked up only
        // when the state is connected.
        WifiInfo wifiInfo = null;
        if (NetworkInfo.State.CONNECTED == state) {
            // Below API level 14 the info comes from the WifiManager service; from level 14 on it
            // is read from an intent extra.
            if (Build.VERSION.SDK_INT < 14) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(decodeString((stringTable[14]-1), ((stringTable[14]-1)|0x52), -stringTable[57]));
                wifiInfo = wifiManager.getConnectionInfo();
            }else{
                wifiInfo = intent.getParcelableExtra(decodeString(-stringTable[6], stringTable[0]-1, stringTable[13]));
            }
        }

        // Runs on the executor thread, so listeners are called off the thread that received the
        // broadcast.
        for (WeakReference<WifiStateChangedListener> item : listeners.values()) {
            notifyListener(item, state, wifiInfo);
        }
    }

    private void notifyListener(WeakReference<WifiStateChangedListener> reference, NetworkInfo.State state, WifiInfo wifiInfo) {
        WifiStateChangedListener listener = reference.get();
        if (null != listener) {
            listener.onWifiStateChanged(state, wifiInfo);
        }
    }

    private void unregisterReceiver() {
        Context context = getContext();
        if (null != context) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // In the shown code, the receiver is unregistered and the executor is stopped here in
            // finalize and nowhere else.
            unregisterReceiver();

            executor.shutdown();
        } finally {
            super.finalize();
        }
    }

    /**
     * Удаление зарегистрированного слушателя.
     *
     * @param listener объект типа <code>WifiStateChangedListener</code>
     */
    void removeListener(WifiStateChangedListener listener) {
        String address = createListenerKey(listener);
        // Uses the same key as addListener and clears the reference, so a notification already
        // under way skips this listener.
        WeakReference<WifiStateChangedListener> ref = listeners.remove(address);
        if (null != ref) {
            ref.clear();
        }
    }

    Context getContext() {
        return contextRef.get();
    }

    /**
     * Добавление нового слушателя статуса WiFi соединения.
     *
     * @param listener объект типа <code>WifiStateChangedListener</code>
     */
    void addListener(WifiStateChangedListener listener) {
        String address = createListenerKey(listener);
        // A listener already present under its key is not replaced and is not told the current
        // state again.
        if (!listeners.containsKey(address)) {
            listeners.put(address, new WeakReference<>(listener));
            // The current state is delivered at once, on the calling thread.
            notifyCurrentState(listener);
        }
    }

    /**
     * Оповещение <code>listener</code> о текущем состоянии WiFi соединения.
     *
     * @param listener объект типа <code>WifiStateChangedListener</code>
     */
    void notifyCurrentState(WifiStateChangedListener listener) {
        Context context = getContext();
        if (null != context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decodeString(stringTable[4], -stringTable[58], -stringTable[30]));
            // Reads the Wi-Fi network's own info, so the state reported is that of Wi-Fi, not of
            // whichever network is active.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiInfo wifiInfo = null;
            // Connection info is fetched only when Wi-Fi is connected; otherwise the listener gets
            // a null WifiInfo.
            if (networkInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(decodeString((stringTable[14]-1), ((stringTable[14]-1)|0x52), -stringTable[57]));
                if (null != wifiManager) {
                    wifiInfo = wifiManager.getConnectionInfo();
                }
            }

            listener.onWifiStateChanged(networkInfo.getState(), wifiInfo);
        }
    }

}
