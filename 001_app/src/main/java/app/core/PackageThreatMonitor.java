/*
 * Holds up to ten pending application threats keyed by package name. It reports one to its
 * ThreatSink when a matching broadcast arrives through PackageRemovedReceiver. The constructor
 * registers the receiver with an IntentFilter whose action and data scheme are decoded from
 * encodedBytes, and the receiver calls back into removeAndReport. When the map is full, addThreat
 * evicts the oldest entry by insertion order. finalize unregisters the receiver, guarded by the
 * registered flag.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norsavia.antivirus.ThreatInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

final class PackageThreatMonitor {

    private static final String TAG = PackageThreatMonitor.class.getSimpleName();

    private static final byte[] encodedBytes = new byte[]{8,
            -53, 65, -20, -12, 5, 11, -7, 9, 1, 23, 13, -10, -1, 22, -40, 40,
            -5, 12, -76, 81, 4, 8, -81, 68, -62, 68, 18, 3, -1, 0, -3, 1, 22, -8, 9, 2, 16,
            -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 37,
            -12, 5, 11, -7, 9, 1, 29, -10, -10, 11, 5, 10, -14, 2};



    private static int magicNumber;

    // Decodes a string from encodedBytes.
    private static String decodeString(int length, int offset, int key) {
        // The output holds length * 3 + 7 bytes and starts with offset + 84. Each later byte adds
        // the next table byte minus 3, reading from index 37 - key * 3 onward.
        int i = offset + 84;
        int idx = 36 - key * 3;
        byte[] data = encodedBytes;
        int len = length *3 + 7;
        byte[] dst = new byte[len];
        int stop = len - 1;
        int k = 0;

        if (data == null) {
            i = idx + stop - 3;
        }

        while (true) {
            dst[k] = (byte) i;

            if (k == stop) {
                return new String(dst, 0);
            }

            idx++;
            k++;
            i += data[idx] - 3;
        }
    }


    private final Context context;
    private final ThreatSink sink;
    /**
     * LinkedHashMap keeps insertion order, which removeOldest relies on. Putting an existing key
     * again replaces its value but keeps its original position.
     */
    private final LinkedHashMap<String,ThreatInfo> pendingThreats;
    private boolean registered;

    /**
     * Field initializers run before the constructor body, so receiver already exists when the
     * constructor calls register().
     */
    private BroadcastReceiver receiver = new PackageRemovedReceiver(this);


    static
    {
        magicNumber = 78;
    }


    PackageThreatMonitor(Context context, ThreatSink sink) {
        this.context = context;
        this.sink = sink;
        pendingThreats = new LinkedHashMap<String,ThreatInfo>(10);
        // Registering here hands this to the system before construction completes. The receiver
        // only reaches pendingThreats, which is assigned before this call.
        register();
    }


    private void register()
    {
        IntentFilter filter = new IntentFilter(decodeString(encodedBytes[70],
        encodedBytes[11], encodedBytes[30]).intern());
        byte key = encodedBytes[30];
        filter.addDataScheme(decodeString(key,
        key | 28, encodedBytes[6]).intern());
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    void removeAndReport(String packageName) {
        // remove both fetches and clears the entry, so a second broadcast for the same package
        // reports nothing.
        ThreatInfo threatInfo = pendingThreats.remove(packageName);
        if (threatInfo != null) {
            sink.onThreatDetected(threatInfo);
        }
    }

    private void removeOldest()
    {
        // The map must be non-empty, or it.next() throws NoSuchElementException. addThreat calls
        // this only at size 10 or more.
        Iterator<String> it = pendingThreats.keySet().iterator();
        String oldestPkgName = it.next();
        pendingThreats.remove(oldestPkgName);
    }

    private void unregister()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag stops a second call.
        if (registered)
        {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            unregister();
        }
        finally
        {
            super.finalize();
        }
    }

    interface ThreatSink
    {
        void onThreatDetected(ThreatInfo info);
    }

    void addThreat(ThreatInfo packageThreat)
    {
        // Only application threats are accepted, because entries are keyed by package name.
        if (!packageThreat.isApplication())
        {
            throw new IllegalArgumentException(decodeString(-encodedBytes[7],
            encodedBytes[30], encodedBytes[8]).intern());
        }

        // Example: with ten entries held, the first one inserted is dropped before the new one is
        // put.
        if (pendingThreats.size() >= 10)
        {
            removeOldest();
        }

        pendingThreats.put(packageThreat.getPackageName(), packageThreat);
    }

}
