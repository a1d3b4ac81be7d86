package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * Ends an ordered broadcast whose package-name array extra lists this application's own package.
 */
public class OrderedBroadcastFilter extends BroadcastReceiver {
    private static int seed = 222;
    private static final byte[] encodedBytes = { 118, 57, 64, -102, -18, 5, -19,
            -2,1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -60, -24,
            -1, -3, 12,46, -39, 10, -7, -13, 5, -11, -3, -19 };

    final KMSApplication application;

    public OrderedBroadcastFilter(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver is skipped entirely unless Utils.isAllowed approves it.
        if (!Utils.isAllowed(this))
            return;
        byte key = encodedBytes[9];
        String extraName = decodeKeyString(key, key, key).intern();
        // Stops at the first match; one matching entry is enough.
        for (String packageName : intent.getStringArrayExtra(extraName))
            if (packageName.equals(application.getApplicationInfo().packageName)) {
                // Keep the broadcast from reaching later receivers for this package.
                setResultCode(0);
                // Setting the result code and aborting only take effect on an ordered broadcast.
                abortBroadcast();
                break;
            }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKeyString(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedBytes;
        // pos starts at -1 and is pre-incremented. The output is 29 + 4 * lengthSeed bytes,
        // starting at 97 + 3 * valueSeed, and each step subtracts delta + 5.
        byte[] out = new byte[29 + 4 * lengthSeed];
        int value = 97 + 3 * valueSeed;
        int index = 4 - 4 * indexSeed;
        int last = out.length - 1;
        int pos = -1;
        if (table == null) {
            value += -index;
            value += -5;
            ++index;
        }
        while (true) {
            out[++pos] = (byte) value;
            if (pos == last)
                break;
            byte delta = table[index];
            int current = index;
            index = current + 1;
            value += -delta;
            value += -5;
        }
        return new String(out, 0);
    }
}
