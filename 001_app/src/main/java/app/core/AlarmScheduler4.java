/*
 * Checks that ComponentChecker finds the AlarmReceiver and a required permission, then either
 * starts a background ScanWorker2 thread at once or sets a repeating AlarmReceiver broadcast. Both
 * paths are gated by two timestamps read from Settings4 through getCapacity and getSize, compared
 * against LicenseConfig intervals. start builds the single instance, and its constructor does the
 * checks and the scheduling. checkPackage runs a WlipCheckTask on the caller's thread.
 * splitRecords cuts the level data that WlipCheckTask appends into 32-byte KeyRecords.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AlarmScheduler4 {
    /**
     * Assigned only in start, so any non-null value makes a later start call throw.
     */
    private static volatile AlarmScheduler4 instance = null;
    /**
     * Read only as an input to decodeString argument arithmetic.
     */
    private static int keyOffset = 69;
    private static final byte[] stringTable = { 35, 68, 127, -5, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 67, 0, 2, 6, -8, -10, 18, -8, 12, 6, -25, 22, -18, 7, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42, -21, 11, -5, 27, -18, 4, -11, 9, 44, 7, -12, -3, 4, 22, -88, 74, 6, -4, 12, -14, 0, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 74, 6, -77, 34, 46, -9, 15, -2, -5, -4, -22, 21, 14, -4, -2, 0, 15, 2, -69, 75, -10, 0, -9, 22, -2, -14, 8, 31, 14, -70, 78, -83, 81, 3, -2, -11, 3, 15, 1, -82, 66, 12, -10, 18, -4, -76, 67, 4, -1, -1, 21, -1, -13, -68, 74, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -77, 74, 11, -82, 79, 2, 6, -83, 68, 13, -1, 4, -3, -6, 16, -14, 0, -55, -11, 88, -13, 4, 1, -75, 81, 3, -2, -11, 3, 15, 1, -82, 77, -10, 20, -14, 14, 19, 10, -9, -12, 22, -2, 8, 4, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42, -21, 11, -5, 27, -18, 4, -11, 9, -42, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 69, 2, 2, 4, 6, -8, 0, -67, 74, 6, -77, 34, 46, -9, 15, -2, -5, -4, -22, 21, 14, -4, -2, 0, 15, 2, -69, 75, -10, 0, 30, 20, -18, -64, 68, 13, 4, 1, 4, -4, 5, -14, 0 };
    private static final String TAG = AlarmScheduler4.class.getSimpleName();

    // Decodes one of the obfuscated strings stored in stringTable.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = stringTable;
        // The output has lengthSeed + 6 bytes. The first byte is valueSeed + 32, and each later
        // byte adds stringTable[index] - 1 to the one before it, reading the table forward from
        // 270 - indexSeed.
        int length = lengthSeed + 6;
        int pos = 0;
        int index = 270 - indexSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        int value = valueSeed + 32;
        if (table == null) {
            value = (value + last) - 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos != last) {
                value += table[index] - 1;
                index++;
                pos++;
            } else {
                // The hibyte constructor with 0 turns each byte into the char with the same low
                // eight bits, so negative bytes become chars 128 to 255.
                return new String(out, 0).intern();
            }
        }
    }

    /**
     * The first trigger comes sooner the longer it has been since the stored getCapacity
     * timestamp, but never later than one full interval.
     */
    static void scheduleAlarm(Context context, Settings4 settingsStore) {
        long elapsed;
        // All times are measured from two seconds ahead of now, so even an overdue alarm is first
        // set at least two seconds out.
        long currentTimeMillis = System.currentTimeMillis() + 2000;
        long sinceLast = currentTimeMillis - settingsStore.getCapacity();
        long interval = LicenseConfig.getInstance().getTimeoutMillis();
        // This clamps the elapsed time to the range 0 to interval. A stored time later than now
        // counts as zero elapsed, and anything older than one interval counts as a full interval.
        if (sinceLast < 0) {
            elapsed = 0;
        } else if (sinceLast > interval) {
            elapsed = interval;
        } else {
            elapsed = sinceLast;
        }
        // For example, with a 3,600,000 ms interval and a last run 1,000,000 ms before the
        // adjusted now, the first broadcast comes 2,600,000 ms later and then repeats every
        // 3,600,000 ms.
        AlarmReceiver.scheduleRepeatingBroadcast(context, (currentTimeMillis + interval) - elapsed, interval, AlarmReceiver.getIntentAlarmPopularity(context));
    }

    private AlarmScheduler4(Context context, Settings4 settingsStore) {
        // A missing receiver or permission throws an unchecked RuntimeException, so start fails
        // and instance stays null.
        if (!ComponentChecker.hasReceiver(context, AlarmReceiver.class)) {
            throw new RuntimeException(AlarmReceiver.class.getName() + decodeString(38, 202, stringTable[15]));
        }
        if (!ComponentChecker.hasPermission(context, decodeString(stringTable[9], 242, keyOffset - 4))) {
            byte b = stringTable[1];
            throw new RuntimeException(decodeString(-stringTable[45], b, b - 3));
        } else if (!LicenseConfig.getInstance().isStrictMode() || tryScheduleNow(context)) {
        } else {
            // This runs only in strict mode and only when tryScheduleNow declined to start the
            // worker. With strict mode off, the constructor schedules nothing.
            scheduleAlarm(context, settingsStore);
        }
    }

    // The stored data is a sequence of 32-byte records (APK MD5 followed by DEX MD5).
    public static List<KeyRecord> splitRecords(Settings4 settingsStore) {
        ArrayList<KeyRecord> list = new ArrayList<>();
        byte[] data = settingsStore.getLevelData();
        if (data != null) {
            // Null data gives an empty list, but a length that is not a multiple of 32 throws
            // rather than dropping the tail.
            if (data.length % 32 != 0) {
                byte b = stringTable[15];
                throw new RuntimeException(decodeString(stringTable[12], b, b | 0x24));
            }
            int count = data.length / 32;
            for (int i = 0; i < count; i++) {
                // Each record is its own copy. For 96 bytes, the three records come from offsets
                // 0, 32 and 64.
                list.add(new KeyRecord(Arrays.copyOfRange(data, i * 32, (i + 1) * 32)));
            }
        }
        return list;
    }

    public static void checkPackage(Context context, String str, WlipVerdict wlipVerdict, WlipTrustScenario wlipTrustScenario) {
        Settings4 settingsStore = ServiceStateHolder2.getInstance();
        // The task runs synchronously, and only once more than getRetryDelay milliseconds have
        // passed since the getSize timestamp.
        if (System.currentTimeMillis() - settingsStore.getSize() > LicenseConfig.getInstance().getRetryDelay()) {
            new WlipCheckTask(context, ServiceStateHolder2.getInstance(), str, wlipVerdict, wlipTrustScenario).run();
        }
    }

    public static void start(Context context, Settings4 settingsStore) {
        if (instance != null) {
            // This check and the assignment below are not synchronized. Because instance is set
            // only after the constructor returns, a failed constructor leaves start callable
            // again.
            throw new IllegalStateException(decodeString(stringTable[12], keyOffset | 146, stringTable[92] - 1));
        }
        instance = new AlarmScheduler4(context, settingsStore);
    }

    public static boolean tryScheduleNow(Context context) {
        if (!SdkController.getInstance().isInitialized()) {
            // Without SDK initialization, this only logs and returns false, so the constructor
            // falls back to scheduleAlarm.
            Log.i(decodeString(stringTable[15], stringTable[15] | 159, stringTable[55] - 1), decodeString(keyOffset + 4, 154, stringTable[0]));
            return false;
        }
        Settings4 settingsStore = ServiceStateHolder2.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long capacity = currentTimeMillis - settingsStore.getCapacity();
        long size = currentTimeMillis - settingsStore.getSize();
        // The worker starts only when at least getTimeoutMillis has passed since the capacity
        // timestamp and more than getCacheTtl has passed since the size timestamp.
        if (capacity < LicenseConfig.getInstance().getTimeoutMillis() || size <= LicenseConfig.getInstance().getCacheTtl()) {
            // A negative gap means the stored time is later than now. In that case the offset is
            // set to the current time and the store is reset before declining.
            if (capacity < 0) {
                settingsStore.setOffset(System.currentTimeMillis());
                settingsStore.reset();
                return false;
            }
            return false;
        }
        startWorkerThread(context, settingsStore);
        return true;
    }

    private static void startWorkerThread(Context context, Settings4 settingsStore) {
        // The wake lock is handed to ScanWorker2 and is not released here.
        PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString(stringTable[194], 266, stringTable[14]));
        Thread thread = new Thread(new ScanWorker2(settingsStore, context, wakeLock));
        thread.setName(decodeString(stringTable[80], -stringTable[134], 51));
        // Priority 1 equals Thread.MIN_PRIORITY.
        thread.setPriority(1);
        thread.start();
    }
}
