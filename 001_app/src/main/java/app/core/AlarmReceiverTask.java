/*
 * Runs the alarm scheduler's due events on a worker thread, and first initializes the application
 * when lazy initialization has left it uninitialized. If the installed scheduler is not an
 * AlarmScheduler, it logs a message built from the byte table and still runs that scheduler's due
 * events. The wake lock given to the constructor is released in a finally block, so it is freed
 * even when initialization or event processing throws.
 */
package app.core;

import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.alarmscheduler.KMSAlarmBroadcastReceiver;

public class AlarmReceiverTask implements Runnable {
    final KMSAlarmBroadcastReceiver receiver;
    final PowerManager.WakeLock wakeLock;

    public AlarmReceiverTask(KMSAlarmBroadcastReceiver alarmReceiver, PowerManager.WakeLock lock) {
        this.receiver = alarmReceiver;
        this.wakeLock = lock;
    }

    @Override
    public void run() {
        try {
            // Initialization has to come first because the scheduler is read from a static field
            // of the application, which may not be set up yet.
            if (Utils.isLazyInitialization() && !KMSApplication.getInstance().isInitialized()) {
                KMSApplication.getInstance().initialize();
            }
            // This check only logs and does not return early, so whatever scheduler is installed
            // still has its due events run.
            if (!(KMSApplication.alarmScheduler instanceof AlarmScheduler)) {
                byte b = encodedBytes[4];
                String tag = decodeString(b, b, encodedBytes[22]).intern();
                byte b2 = encodedBytes[22];
                KMSLog.log(tag, decodeString(b2, b2, encodedBytes[4]).intern());
            }
            KMSApplication.alarmScheduler.runDueEvents();
        } finally {
            DeviceIdentity.releaseWakeLock(this.wakeLock);
        }
    }

    private static final byte[] encodedBytes = {73, 96, -70, 95, 1, 5, 42, -12, 16, -6, -78, 81, -14, -3, 1, 3, 12, -18, -2, -69, 86, -16, 0, 2, -8, -70, 32, 42, -12, 16, -6, -27, 15, 4, -4, -2, 16, -10, -8, 12, -83, 72, 9, -84, 77, 0, 4, -85, 84, -3, -15, -2};
    private static int mode = 151;

    // Decodes an entry of the byte table above into a string.
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        // The string length, first character and starting table position all come from the three
        // arguments; each later character adds the table entry at off, plus one, to the previous
        // character.
        int len = 47 - (lengthSeed * 44);
        byte[] encoded = encodedBytes;
        byte[] buf = new byte[len];
        int limit = len - 1;
        int pos = (valueSeed * 10) + 65;
        int off = (offsetSeed * 2) + 4;
        int i = -1;
        if (encoded == null) {
            pos = limit + off + 1;
            off++;
        }
        while (true) {
            i++;
            buf[i] = (byte) pos;
            if (i != limit) {
                pos += encoded[off] + 1;
                off++;
            } else {
                return new String(buf, 0);
            }
        }
    }
}
