/*
 * Works out when the next cleanup alarm fires from two timestamps in shared state and two periods
 * from LicenseConfig. schedule stops unless AntivirusImpl is initialized, then picks one of three
 * outcomes: an alarm for the rest of the grace period, a network check once the retention period
 * has passed, or a cleanup alarm. With no network, one InternetConnectionReceiver is set up on the
 * application context and kept in static fields. A later call that finds a network drops that
 * receiver and starts a ScheduleTask on a new thread.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsavia.AlarmReceiver;
import com.norsavia.shared.InternetConnectionReceiver;

public final class ConnectivityScheduler {
    private static final byte[] cipherBytes = {1, 124, 80, 99, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3};
    private static int seed = 0xd7;
    private static final String tag = ConnectivityScheduler.class.getSimpleName();
    /**
     * A non-null value means a network wait is already set up, so handleConnectivity does not
     * register a second one.
     */
    private static volatile InternetConnectionReceiver receiver;
    private static volatile InternetConnectionReceiver.u96e3u7d93u672cu7fa9 callback;

    private ConnectivityScheduler() {
    }

    /**
     * The delay is clamped to the range 0 to interval before use; for interval 1000 and elapsed
     * 1500, delay is 1000 and the alarm fires at now + 2000 ms.
     */
    static void scheduleCleanup(Context context, long elapsed, long interval) {
        long triggerAtMillis = System.currentTimeMillis() + 2000L;
        long delay = elapsed < 0L ? 0L : (elapsed > interval ? interval : elapsed);
        AlarmReceiver.scheduleBroadcast(context, triggerAtMillis + (interval - delay), AlarmReceiver.getIntentAlarmUdsCleanUp(context));
    }

    private static void handleConnectivity(Context context, long elapsed, long interval) {
        if (isNetworkAvailable(context)) {
            if (receiver != null) {
                receiver.僅輸入原文();
                receiver = null;
                callback = null;
            }
            new Thread(new ScheduleTask(context, interval)).start();
        } else if (receiver == null) {
            callback = new ConnectivityCallback(context);
            // An alarm's receiver context may not register receivers: the wait is the application's.
            receiver = new InternetConnectionReceiver(context.getApplicationContext(), callback);
            receiver.難經本義();
        }
    }

    /**
     * A missing active network yields false, as does one that is not both available and connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        int key = cipherBytes[0] - 1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decode(key, key, key).intern());
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    // Decodes an obfuscated string stored in cipherBytes.
    private static String decode(int lengthKey, int charKey, int indexKey) {
        // Each output byte is the previous one minus the next source byte plus 2, and the loop
        // ends once length bytes are filled.
        int length = 12 + lengthKey * 3;
        int current = 99 + charKey * 2;
        int index = 4 + indexKey * 3;
        byte[] source = cipherBytes;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = index + -last + 2;
            index++;
        }
        do {
            out[pos] = (byte) current;
            if (pos == last) {
                // The hibyte form of the String constructor builds each char from its byte with a
                // high byte of zero.
                return new String(out, 0);
            }
            pos++;
            byte delta = source[index];
            index++;
            current = current + -delta + 2;
        } while (true);
    }

    public static void schedule(Context context) {
        if (!AntivirusImpl.getInstance().isInitialized()) {
            return;
        }
        Settings4 state = ServiceStateHolder2.getInstance();
        long timestamp = System.currentTimeMillis();
        long elapsed = timestamp - state.getSize();
        long maxElapsed = LicenseConfig.getInstance().getRetentionMillis();
        long sinceLastCheck = timestamp - state.getBalance();
        long threshold = LicenseConfig.getInstance().getGracePeriod();
        // For a threshold of 10000 and an elapsed time of 3000, the alarm fires at now + 2000 +
        // 7000 ms.
        if (elapsed < threshold) {
            scheduleAlarm(context, elapsed, threshold);
        } else if (sinceLastCheck > maxElapsed) {
            handleConnectivity(context, sinceLastCheck, maxElapsed);
        } else {
            // A negative value means the stored check time is later than now, so the state is
            // reset to the current time.
            if (sinceLastCheck < 0L) {
                state.setTimestamp(timestamp);
                state.reset();
            }
            ConnectivityScheduler.scheduleCleanup(context, sinceLastCheck, maxElapsed);
        }
    }

    private static void scheduleAlarm(Context context, long elapsed, long interval) {
        AlarmReceiver.scheduleBroadcast(context, System.currentTimeMillis() + 2000L + (interval - elapsed), AlarmReceiver.getIntentAlarmUdsCleanUp(context));
    }
}
