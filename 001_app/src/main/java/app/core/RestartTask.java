package app.core;

import android.content.Intent;
import android.os.Process;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

/**
 * After a delay, quits the toast looper and waits up to 2 s for the toast thread. It then starts
 * an activity in a new task and kills its own process.
 */
class RestartTask implements Runnable {
    final ConfigErrorHandler owner;
    final Object lock;

    RestartTask(ConfigErrorHandler owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    public void run() {
        try {
            // 3500 ms is about the Toast.LENGTH_LONG display time, so the toast can finish before
            // its looper is quit.
            Thread.sleep(3500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte valueKey = encodedBytes[77];
        byte indexKey = encodedBytes[75];
        // seed is 54 here, so seed >>> 1 is 27, seed & 95 is 22 and seed - 2 is 52.
        KMSLog.error(decodeKeyString(valueKey, indexKey, seed >>> 1).intern(),
                decodeKeyString(seed & 95, seed - 2, encodedBytes[77]).intern());
        // owner.looper was set by ToastThread before its loop() call. Quitting it lets that thread
        // leave loop() and notify the lock.
        owner.looper.quit();
        try {
            synchronized (lock) {
                // The timed wait goes on after 2000 ms even if no notify arrives while waiting.
                lock.wait(2000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(decodeKeyString(23, encodedBytes[77], encodedBytes[12]).intern());
        byte categoryKey = encodedBytes[52];
        intent.addCategory(decodeKeyString(categoryKey - 1, categoryKey - 1, encodedBytes[12]).intern());
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, required when starting from the Application
        // context.
        intent.setFlags(268435456);
        KMSApplication.getInstance().startActivity(intent);
        // The process ends right after the start request has been handed to the system.
        Process.killProcess(Process.myPid());
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = encodedBytes;
        // The output is 3 + lengthSeed bytes; for example, 23 gives 26. The value starts at 102 -
        // valueSeed and adds table[index] per step, with index starting at 4 + indexSeed.
        byte[] out = new byte[3 + lengthSeed];
        int value = 102 - valueSeed;
        int index = 4 + indexSeed;
        int last = out.length - 1;
        int pos = -1;
        // table is a non-null final field, so this branch never runs.
        if (table == null) {
            value = last + index;
            ++index;
        }
        while (true) {
            out[++pos] = (byte)value;
            if (pos == last)
                break;
            byte delta = table[index];
            int current = index;
            index = current + 1;
            value += delta;
        }
        return new String(out, 0);
    }

    private static int seed = 54;
    private static final byte[] encodedBytes;

    static {
        byte[] bytes = new byte[82];
        bytes[0] = 50;
        bytes[1] = 9;
        bytes[2] = 100;
        bytes[3] = -86;
        bytes[4] = 13;
        bytes[5] = -10;
        bytes[6] = 14;
        bytes[7] = -3;
        bytes[8] = -6;
        bytes[9] = -5;
        bytes[10] = -54;
        bytes[11] = 59;
        bytes[12] = 5;
        bytes[13] = 6;
        bytes[14] = -15;
        bytes[15] = 9;
        bytes[16] = 6;
        bytes[17] = -70;
        bytes[18] = 51;
        bytes[19] = 2;
        bytes[20] = 17;
        bytes[21] = -11;
        bytes[22] = 6;
        bytes[23] = -1;
        bytes[24] = -64;
        bytes[25] = 31;
        bytes[26] = -12;
        bytes[27] = 8;
        bytes[28] = 5;
        bytes[29] = 13;
        bytes[30] = -10;
        bytes[31] = 14;
        bytes[32] = -3;
        bytes[33] = -6;
        bytes[34] = -5;
        bytes[35] = -54;
        bytes[36] = 59;
        bytes[37] = 5;
        bytes[38] = 6;
        bytes[39] = -15;
        bytes[40] = 9;
        bytes[41] = 6;
        bytes[42] = -70;
        bytes[43] = 53;
        bytes[44] = -2;
        bytes[45] = 19;
        bytes[46] = -15;
        bytes[47] = 2;
        bytes[48] = 8;
        bytes[49] = 3;
        bytes[50] = 7;
        bytes[51] = -75;
        bytes[52] = 26;
        bytes[53] = 7;
        bytes[54] = -2;
        bytes[55] = -8;
        bytes[56] = 9;
        bytes[57] = 3;
        bytes[58] = -15;
        bytes[59] = 2;
        bytes[60] = -69;
        bytes[61] = 69;
        bytes[62] = 19;
        bytes[63] = -15;
        bytes[64] = 11;
        bytes[65] = -84;
        bytes[66] = 70;
        bytes[67] = 12;
        bytes[68] = -3;
        bytes[69] = -2;
        bytes[70] = -77;
        bytes[71] = 84;
        bytes[72] = -12;
        bytes[73] = -3;
        bytes[74] = -69;
        bytes[75] = 76;
        bytes[76] = 3;
        bytes[77] = 0;
        bytes[78] = 1;
        bytes[79] = -66;
        bytes[80] = 2;
        bytes[81] = 6;
        encodedBytes = bytes;
    }
}
