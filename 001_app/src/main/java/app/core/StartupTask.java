package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

/**
 * Logs the running thread id, then initializes the application before its feature manager.
 */
public class StartupTask implements Runnable {
    private static int seed = 169;
    private static final byte[] encodedBytes = { 104, -66, 81, 15, 0, 4, 3, -7, 9, -53,
            45, -2, -82,82, -14, 8, -15, -6, 1, -70, 71, -7, -70, 27,-31 };
    final KMSApplication application;

    public StartupTask(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        KMSLog.log(decodeKeyString(encodedBytes[18], encodedBytes[4], encodedBytes[18]).intern(), decodeKeyString(encodedBytes[4], encodedBytes[18], encodedBytes[4]).intern() + String.valueOf(Thread.currentThread().getId()));
        application.initialize();
        AppRoot.dispatchAll();
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedBytes;
        // lengthSeed 0 gives 20 bytes and 1 gives 3. The value starts at 75 + 30 * valueSeed, and
        // each step adds table[index] + 2.
        byte[] out = new byte[20 - 17 * lengthSeed];
        int index = 6 - 2 * indexSeed;
        int value = 75 + 30 * valueSeed;
        int last = out.length - 1;
        int pos = 0;
        if (table == null) {
            value = index + last + 2;
            ++index;
        }
        while (true) {
            out[pos] = (byte)value;
            if (pos == last)
                break;
            ++pos;
            int current = index;
            index = current + 1;
            value += table[current];
            value += 2;
        }
        return new String(out, 0);
    }
}
