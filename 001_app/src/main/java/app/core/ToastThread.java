package app.core;

import android.os.Looper;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

/**
 * Shows the error toast on its own looper thread and publishes that looper so RestartTask can quit
 * it. The lock is signalled afterwards.
 */
class ToastThread extends Thread {
    final ConfigErrorHandler owner;
    final String message;
    final Object lock;

    ToastThread(ConfigErrorHandler owner, String message, Object lock) {
        this.owner = owner;
        this.message = message;
        this.lock = lock;
    }

    public void run() {
        // Toast needs a Looper on the calling thread. loop() then blocks until owner.looper is
        // quit.
        Looper.prepare();
        Toast.makeText(KMSApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        // Set before loop(); RestartTask reads it after its 3.5 s sleep.
        owner.looper = Looper.myLooper();
        Looper.loop();
        // Runs only after the looper quits, and wakes RestartTask's timed wait.
        synchronized (lock) {
            lock.notify();
        }
        byte first = encodedBytes[19];
        String tag = decodeKeyString(first, first, encodedBytes[20]).intern();
        byte second = encodedBytes[20];
        KMSLog.error(tag, decodeKeyString(second, second, encodedBytes[19]).intern());
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedBytes;
        int value = 75 + 26 * valueSeed;
        // lengthSeed 1 gives 3 bytes. index advances before each read, and the value adds
        // table[index] with no constant.
        byte[] out = new byte[21 - 18 * lengthSeed];
        int index = 23 - 20 * indexSeed;
        int last = out.length - 1;
        int pos = 0;
        if (table == null) {
            value += index;
        }
        while (true) {
            out[pos] = (byte) value;
            ++index;
            if (pos++ == last)
                break;
            value += table[index];
        }
        return new String(out, 0);
    }

    /**
     * Filled by the static block below during class initialization, before any run() call.
     */
    private static int seed = 230;
    private static final byte[] encodedBytes;

    static {
        byte[] bytes = new byte[26];
        bytes[0] = 70;
        bytes[1] = -24;
        bytes[2] = -107;
        bytes[3] = -97;
        bytes[4] = 19;
        bytes[5] = -15;
        bytes[6] = 11;
        bytes[7] = -84;
        bytes[8] = 70;
        bytes[9] = 12;
        bytes[10] = -3;
        bytes[11] = -2;
        bytes[12] = -77;
        bytes[13] = 84;
        bytes[14] = -12;
        bytes[15] = -3;
        bytes[16] = -69;
        bytes[17] = 76;
        bytes[18] = 3;
        bytes[19] = 0;
        bytes[20] = 1;
        bytes[21] = -79;
        bytes[22] = 0;
        bytes[23] = 0;
        bytes[24] = 2;
        bytes[25] = 6;
        encodedBytes = bytes;
    }
}
