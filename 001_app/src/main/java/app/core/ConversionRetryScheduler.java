/*
 * Keeps a map from string keys to the time each key was last written to an EventStore3. While the
 * app is in the foreground, it rewrites stale keys on a background HandlerThread once per
 * interval. The shared lastRunTime, loaded from and saved to SharedPreferences, marks the current
 * period: markSent stamps new keys with it, and run() advances it. Map changes and handler posts
 * happen under lock. getInstance builds the single shared instance.
 */
package app.core;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ConversionRetryScheduler implements Runnable {
    private static final long CACHE_TTL_MILLIS;
    private static ConversionRetryScheduler instance;
    private static int n = 52;
    private final long interval;
    private final long retryDelay;

    private final Object lock = new Object();
    private long lastRunTime;
    private Handler handler;
    private final EventStore3 store;
    private final Context context;
    private final SharedPreferences prefs;
    private final Set<String> seenKeys;
    private final HandlerThread thread;
    /**
     * Maps each key to the lastRunTime it was stamped with when last written to store.
     */
    private final Map<String, Long> timestamps;

    private static Object instanceLock = new Object();
    private static final long RETRY_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private static final byte[] table;
    static {
        table = new byte[]{35, 68, 127, -5, -7, 19, -19, 13, -21, 16, -15, 44, -1, -4, 2, -83, 82, 0,
                -20, 16, 1, -12, 4, -8, -72, 64, 19, -2, -6, -3, -13, 18, -16, -2, -69, 84, -3, -19, 5, -3, -70, 83, -13, 9,
                -14, -5, 2, 1, 16, -12, 12, -14, 10, 4, 7, -1, -9, 4, -8, -7, 1, 19, -2, -6, -17, 21, -3, -19, 5, -3, 8,
                -11, -6, 15, -10, -8, 9, 4, 5, -16, 12, 3, -22, 10, 39, -1, -9, 4, -8, -70, 34, 43, -2, 7, -18, 12, 0, -11,
                5, -2, -79, 50, -16, 6, -2, 7, -19, 12, 39, -1, -9, 4, -8, -35, 43, -2, 7, -18, 12, 0, -11, 5, -2, -29, 18,
                10, -2, 2, 1, -16, 12};
    }

    protected boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(decodeString(n | 9, -table[123], -table[123] - 1));
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(decodeString(n << 1, -table[123], table[84] - 1));
        PowerManager powerManager = (PowerManager) this.context.getSystemService(decodeString(table[22], n & 0xe8, table[91]));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            // Matches only this process, at importance 100 (RunningAppProcessInfo's foreground
            // level), while the keyguard is not restricting input and the screen is on. If any
            // check fails for every process, the method returns false.
            if (Process.myPid() == runningAppProcessInfo.pid && runningAppProcessInfo.importance == 100 && !keyguardManager.inKeyguardRestrictedInputMode() && powerManager.isScreenOn()) {
                return true;
            }
        }
        return false;
    }

    ConversionRetryScheduler(Context context, long interval, long retryDelay, EventStore3 eventStore) {
        this.context = context;
        this.interval = interval;
        this.retryDelay = retryDelay;
        this.store = eventStore;
        this.timestamps = new HashMap();
        this.seenKeys = new HashSet();
        // prefs must be read before scheduleNext runs, because computeNextRun depends on the
        // lastRunTime that loadLastRun sets.
        this.prefs = context.getSharedPreferences(decodeString(n + 2, -table[18], table[90]), 0);
        loadLastRun();
        this.thread = new HandlerThread(decodeString(24, table[9], table[14]), 10);
        this.thread.start();
        // The handler must exist before scheduleNext, because postWithDelay skips posting while
        // handler is null.
        this.handler = new Handler(this.thread.getLooper());
        scheduleNext();
    }

    public static ConversionRetryScheduler getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                // If construction throws, the error is logged and instance stays null, so this
                // call returns null and the next call tries again.
                try {
                    instance = new ConversionRetryScheduler(context, CACHE_TTL_MILLIS, RETRY_INTERVAL_MILLIS, new EventStore3(context));
                } catch (Exception e) {
                    Log.e(decodeString(table[17], table[7], table[14]), decodeString(97, table[17], table[17]), e);
                }
            }
        }
        return instance;
    }

    public void markSent(String str) {
        synchronized (this.lock) {
            // A key that is already tracked keeps its older stamp; run() later brings it up to the
            // current period.
            if (this.seenKeys.contains(str) || this.timestamps.containsKey(str)) {
                return;
            }
            this.store.add(str, this.lastRunTime);
            this.timestamps.put(str, Long.valueOf(this.lastRunTime));
        }
    }

    public boolean contains(String str) {
        return this.timestamps.containsKey(str);
    }

    @Override
    public void run() {
        // While the app is not in the foreground, this retries after retryDelay and leaves
        // lastRunTime and the map unchanged.
        if (!isAppForeground()) {
            postWithDelay(this.retryDelay);
            return;
        }
        synchronized (this.lock) {
            for (Map.Entry<String, Long> entry : this.timestamps.entrySet()) {
                String key = entry.getKey();
                // Only keys stamped before the current period are rewritten, so each key is stored
                // at most once per lastRunTime value.
                if (entry.getValue().longValue() < this.lastRunTime) {
                    entry.setValue(Long.valueOf(this.lastRunTime));
                    this.store.add(key, this.lastRunTime);
                }
            }
        }
        // scheduleNext runs before saveLastRun, so both compute from the same old lastRunTime, and
        // the posted run aims at the time that is then saved.
        scheduleNext();
        saveLastRun(computeNextRun());
    }

    private long computeNextRun() {
        long currentTime = com.google.ads.conversiontracking.g.難經本義();
        long periods = 0;
        if (currentTime >= this.lastRunTime) {
            // Example: with lastRunTime 1,000, interval 3,600,000 and a reading of 4,000,000 from
            // g.難經本義(), periods is 3,999,000/3,600,000 + 1 = 2, which gives 7,201,000. A reading
            // earlier than lastRunTime leaves periods at 0 and returns lastRunTime.
            periods = ((currentTime - this.lastRunTime) / this.interval) + 1;
        }
        return this.lastRunTime + (this.interval * periods);
    }

    private void scheduleNext() {
        synchronized (this.lock) {
            postWithDelay(computeNextRun() - com.google.ads.conversiontracking.g.難經本義());
        }
    }

    protected void postWithDelay(long delayMillis) {
        synchronized (this.lock) {
            if (this.handler != null) {
                // Removing earlier posts first keeps at most one pending run of this Runnable on
                // the handler.
                this.handler.removeCallbacks(this);
                this.handler.postDelayed(this, delayMillis);
            }
        }
    }

    private void loadLastRun() {
        if (this.lastRunTime == 0) {
            // With no saved value, the first run falls one interval after the g.難經本義() reading.
            this.lastRunTime = this.prefs.getLong(decodeString((table[84] - 1), -table[82], n & 0xe8), com.google.ads.conversiontracking.g.難經本義() + this.interval);
        }
    }

    private void saveLastRun(long time) {
        // commit writes synchronously before the field is updated, so the stored value and
        // lastRunTime end up equal.
        this.prefs.edit().putLong(decodeString(((int) table[84]) - 1, -table[82], (int) (n & 0xe8)), time).commit();
        this.lastRunTime = time;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(int offset, int length, int seed) {
        byte[] source = table;
        int ind = 0;
        // The output length is 37 minus length, and the first byte is seed+69. Each later byte
        // adds the next table entry plus 1, reading from index 108 minus offset, and the result is
        // interned.
        int len = (37 - length);
        int s = seed + 69;
        int pos = 108 - offset;
        byte[] bytes = new byte[len];
        int last = len - 1;
        if (source == null) {
            pos++;
            s = s + last + 1;
        }
        while (true) {
            bytes[ind] = (byte) s;
            if (ind == last) {
                return new String(bytes, 0).intern();
            }
            ind++;
            byte num = source[pos];
            pos++;
            s = s + num + 1;
        }
    }

    static {
        long CACHE_TTL_SECONDS = 3600L;
        // CACHE_TTL_MILLIS becomes 3,600,000 ms, which getInstance passes as the interval between
        // runs.
        CACHE_TTL_MILLIS = TimeUnit.SECONDS.toMillis(CACHE_TTL_SECONDS);
    }
}
